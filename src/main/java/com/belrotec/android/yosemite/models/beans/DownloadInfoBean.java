/*
 * Holds what a download needs: a list of channel entries to fetch from, a target path, an MD5
 * value and a flag for whether the result is extracted. setDownloadInfo merges another instance's
 * md5 and channel list into this one.
 */
package com.belrotec.android.yosemite.models.beans;

import java.util.List;

/**
 * 下载信息bean
 */

public class DownloadInfoBean {
    private List<DownloadChannelBean> urls;
    private String path;
    private String md5;
    /**
     * Starts true, so extraction stays on unless a caller turns it off.
     */
    private boolean needExtract = true;

    public String getDownloadPath() {
        return path;
    }

    public String getFileName() {
        return "";
    }

    public String getUnzipPath() {
        return "";
    }

    public String getMd5() {
        return md5;
    }

    public List<DownloadChannelBean> getUrls() {
        return urls;
    }

    public boolean isNeedExtract() {
        return needExtract;
    }

    /**
     * Copies only md5 and the url list reference from info, so both objects then share the same
     * list; path and needExtract keep their own values, and a null info throws at the first call.
     */
    public void setDownloadInfo(DownloadInfoBean info) {
        setMd5(info.getMd5());
        setUrls(info.getUrls());
    }

    public void setDownloadPath(String path) {
        this.path = path;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNeedExtract(boolean needExtract) {
        this.needExtract = needExtract;
    }

    public void setUrls(List<DownloadChannelBean> urls) {
        this.urls = urls;
    }
}
