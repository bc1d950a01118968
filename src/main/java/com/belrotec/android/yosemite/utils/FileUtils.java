/*
 * Static java.io helpers that mostly report a missing file or failed operation through return
 * values such as false, an empty list or "" rather than exceptions; copyFile streams through the
 * shared copy loop and getFileMd5 formats its digest with CryptoUtils.toHex.
 */
package com.belrotec.android.yosemite.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件与目录的常用操作
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 目录已存在或创建成功时返回 true
     */
    public static boolean createDirectory(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (dir.exists()) {
            // A plain file at the path yields false, since it cannot serve as a directory.
            return dir.isDirectory();
        }
        return dir.mkdirs();
    }

    /**
     * 复制文件，目标文件已存在时覆盖
     */
    public static boolean copyFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        // Missing parent directories of the target are created first; if that fails nothing is
        // opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // FileOutputStream truncates an existing target, which is how it gets overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies in 8 KB chunks until end of stream; the streams stay open, and closing them is the
     * caller's job.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * 删除文件；目录连同其中的内容一起删除
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Results for the children are ignored; if one survives, the directory is not
                    // empty and the final delete returns false.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 目录下的文件与子目录（不递归）；目录不存在时为空列表
     */
    public static List<File> listFiles(String dirPath) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        // listFiles gives null for a missing path, a plain file or an I/O error, all mapped to an
        // empty list.
        if (files == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(files));
    }

    /**
     * 文件的 MD5，小写十六进制；文件不存在或读取失败时返回 ""
     */
    public static String getFileMd5(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // MD5 yields 16 bytes, so the result is always 32 lowercase hex characters.
            return CryptoUtils.toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
