/*
 * Holds courseware packages in memory under a clul key and turns requests on those keys into
 * download tasks run by DownloadTaskManager. Each task is addressed by the MD5 of the package part
 * it downloads. A package must be stored with putPackage before the other key-based calls can act
 * on it; for an unknown key they return null or false, or do nothing. clearExpiredFiles works on
 * the courses directory alone and does not touch the map.
 */
package com.belrotec.android.yosemite.managers;

import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.models.beans.CourseWarePackageBean;
import com.belrotec.android.yosemite.network.download.DownloadListener;
import com.belrotec.android.yosemite.utils.FileUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseWareCache {

    private static CourseWareCache instance;
    /**
     * Unsynchronized HashMap; a second package put under the same clul replaces the first.
     */
    private final Map<String, CourseWarePackageBean> packages = new HashMap<>();

    public static CourseWareCache getInstance() {
        if (instance == null) {
            synchronized (CourseWareCache.class) {
                if (instance == null) {
                    instance = new CourseWareCache();
                }
            }
        }
        return instance;
    }

    public CourseWarePackageBean getPackage(String clul) {
        if (packages.containsKey(clul)) {
            return packages.get(clul);
        }
        return null;
    }

    /**
     * True only while the download task for the code or course part is still active, looked up by
     * each part's MD5; the resource part is not consulted, and an unknown key gives false.
     */
    public boolean isDownloaded(String clul) {
        if (packages.containsKey(clul)) {
            CourseWarePackageBean warePackageBean = packages.get(clul);
            return DownloadTaskManager.getInstance().isDownloading(warePackageBean.getCode().getMd5()) ||
                    DownloadTaskManager.getInstance().isDownloading(warePackageBean.getCourse().getMd5());
        }
        return false;
    }

    /**
     * A null bean, or a null code or course part, throws before anything is stored.
     */
    public void putPackage(String clul, CourseWarePackageBean courseWarePackageBean) {
        courseWarePackageBean.getCode().checkCoursewarePrepared();
        courseWarePackageBean.getCourse().checkCoursewarePrepared();
        packages.put(clul, courseWarePackageBean);
    }

    /**
     * isCode 0 selects the code part, 1 the course and 2 the resource. Any other value, or a clul
     * not in the map, starts nothing and the listener is never called.
     */
    public void downloadItem(String clul, int isCode, DownloadListener listener) {
        if (packages.containsKey(clul)) {
            CourseWarePackageBean packageBean = packages.get(clul);
            if (isCode == 0) {
                DownloadTaskManager.getInstance().startDownload(packageBean.getCode(), listener, isCode, clul);
            } else if (isCode == 1) {
                DownloadTaskManager.getInstance().startDownload(packageBean.getCourse(), listener, isCode, clul);
            } else if (isCode == 2) {
                DownloadTaskManager.getInstance().startDownload(packageBean.getResource(), listener, isCode, clul);
            }
        }
    }

    public void cancelDownload(String clul) {
        if (packages.containsKey(clul)) {
            CourseWarePackageBean packageBean = packages.get(clul);

            DownloadTaskManager.getInstance().cancelTask(packageBean.getCode().getMd5());
            DownloadTaskManager.getInstance().cancelTask(packageBean.getCourse().getMd5());
        }
    }

    /**
     * Age in whole days comes from integer division: a file modified 36 hours ago gives
     * 129,600,000 / 86,400,000 = 1 day, so it is deleted when days is 1 or less.
     */
    public void clearExpiredFiles(int days) {
        List<File> files = FileUtils.listFiles(AppHelper.getCoursesDir());
        Date nowDate = new Date();
        for (File f : files) {
            Date fileDate = new Date(f.lastModified());
            long diff = nowDate.getTime() - fileDate.getTime();
            long day = diff / (24 * 60 * 60 * 1000);
            if (day >= days) {
                FileUtils.deleteFile(f);
            }
        }
    }
}
