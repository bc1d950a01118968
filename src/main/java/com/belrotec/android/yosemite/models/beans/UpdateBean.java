/*
 * Latest installer info: version code, force flag, release notes, download address and md5.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

/**
 * 最新安装包信息。versionCode 大于本机版本时提示更新，forceUpdate 时不能跳过。
 */
public class UpdateBean extends ApiResult {
    private long versionCode;
    /**
     * Defaults to false when absent, so an update without the flag can be skipped.
     */
    private boolean forceUpdate;
    private String whatsNew;
    private String downloadUrl;
    private String md5;

    public long getVersionCode() {
        return versionCode;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getWhatsNew() {
        return whatsNew;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }
}
