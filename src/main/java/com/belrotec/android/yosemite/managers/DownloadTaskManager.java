/*
 * Tracks download tasks in a map keyed by the MD5 of what each one downloads, and keeps at most
 * one registered task per MD5. startDownload replaces any earlier task for the same MD5, while
 * isDownloading and cancelTask look tasks up by that key. A cancelled task stays registered until
 * a new start for its MD5 replaces it.
 */
package com.belrotec.android.yosemite.managers;

import com.belrotec.android.yosemite.models.beans.DownloadInfoBean;
import com.belrotec.android.yosemite.network.download.DownloadListener;
import com.belrotec.android.yosemite.network.download.DownloadTask;

import java.util.HashMap;
import java.util.Map;

public class DownloadTaskManager {

    private static DownloadTaskManager instance;
    private final Map<String, DownloadTask> tasks = new HashMap<>();

    /**
     * 获取实例 ,单例模式（双重验证）
     */
    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null) {
                    instance = new DownloadTaskManager();
                }
            }
        }
        return instance;
    }

    private DownloadTaskManager() {
    }

    /**
     * False for an MD5 never started; otherwise the registered task's own state, which may belong
     * to a finished or cancelled task.
     */
    public boolean isDownloading(String md5) {
        if (tasks.containsKey(md5)) {
            return tasks.get(md5).isDownloading();
        }
        return false;
    }

    /**
     * 开始下载
     * @param infoBean 下载信息
     * @param listener 下载监听
     */
    public void startDownload(DownloadInfoBean infoBean, DownloadListener listener, int isCode, String clul) {
        String md5 = infoBean.getMd5();
        // An earlier task under this MD5 is cancelled and dropped before the new one starts.
        // isCode and clul are handed on to the task's start.
        if (tasks.containsKey(md5)) {
            DownloadTask oldTask = tasks.get(md5);
            if (oldTask != null) {
                oldTask.cancel();
            }
            tasks.remove(md5);
        }
        DownloadTask downloadTask = new DownloadTask(infoBean, listener);
        downloadTask.start(isCode, clul);
        tasks.put(md5, downloadTask);
    }

    /**
     * Leaves the task in the map, so isDownloading keeps asking the cancelled task.
     */
    public void cancelTask(String md5) {
        if (tasks.containsKey(md5)) {
            tasks.get(md5).cancel();
        }
    }

}
