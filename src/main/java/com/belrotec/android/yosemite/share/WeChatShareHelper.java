/*
 * Shares a Bitmap as an image message through the WeChat open SDK, either to a chat session or to
 * the timeline. shareBitmap shows a loading dialog, then on an IO thread saves the full bitmap as
 * a PNG file, builds a thumbnail of at most 200 pixels per side and assembles the request. The
 * send and the dialog dismissal then go back to the main thread.
 */
package com.belrotec.android.yosemite.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.belrotec.android.yosemite.base.concurrent.GlobalTaskExecutor;
import com.belrotec.android.yosemite.base.LoadingDialog;
import com.tencent.mars.xlog.Log;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WeChatShareHelper {

    public static void shareBitmap(Context context, Bitmap bitmap, String outPutFileName, boolean toSession) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        // File writing and PNG encoding run off the calling thread; the dialog shown above stays
        // up until the main-thread task below runs.
        GlobalTaskExecutor.getInstance().executeOnIo(() -> {
            IWXAPI wxAPI = WXAPIFactory.createWXAPI(context, "");

            String path = saveBitmap(context, bitmap, outPutFileName);

            WXImageObject imageObject = new WXImageObject();
            imageObject.setImagePath(path);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int thumbWidth = 200;
            int thumbHeight = 200;
            // Scales the longer side to 200 and keeps the aspect ratio with integer division:
            // 800x400 gives 200x100, 1080x1920 gives 112x200, and a square goes to the else branch
            // as 200x200.
            if (width > height) {
                // 宽大于高，宽固定为200，等比缩放高度
                thumbHeight = height * thumbWidth / width;
            } else {
                // 高大于等于宽，高固定为200，等比缩放宽度
                thumbWidth = width * thumbHeight / height;
            }
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true);
            // The thumbnail is recycled once encoded, since only its bytes are kept.
            msg.thumbData = bitmapToPngBytes(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = generateTransactionId("");
            req.message = msg;
            // A true toSession picks the chat scene, and false picks the timeline.
            req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            GlobalTaskExecutor.getInstance().runOnMainThread(() -> {
                wxAPI.sendReq(req);
                loadingDialog.dismiss();
            });
        });

    }

    /**
     * PNG is lossless, so the quality argument 100 does not change the output. Recycling comes
     * after compress, whose bytes are already in the stream.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes to the app's external files directory under outPutFileName, deleting an existing file
     * first; returns the absolute path, or null if opening or writing fails.
     */
    private static String saveBitmap(Context context, Bitmap bitmapLong, String outPutFileName) {
        File file = new File(context.getExternalFilesDir(null) + "/" + outPutFileName);
        if (file.exists() && file.isFile()) {
            Log.i("share", "save bitmap file exist, delete: " + file.getAbsolutePath());
            file.delete();
        }
        Log.i("share", "save bitmap file path: " + file.getAbsolutePath());
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmapLong.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null prefix gives the current time in milliseconds alone; otherwise the prefix is followed
     * by it, so "img" gives "img" plus that number.
     */
    private static String generateTransactionId(String s) {
        if (s == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return s + System.currentTimeMillis();
    }

}
