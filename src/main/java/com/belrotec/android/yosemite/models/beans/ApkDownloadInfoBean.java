/*
 * Describes the download of the app's installer package. The file is saved into the APK directory
 * from AppHelper and named from the apk_name string resource. The downloader is told not to
 * extract it.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.magicears.R;

public class ApkDownloadInfoBean extends DownloadInfoBean{
    @Override
    public String getDownloadPath() {
        return AppHelper.getApkDir();
    }

    @Override
    public String getFileName() {
        return BelrotecApplication.getAppContext().getString(R.string.apk_name);
    }

    @Override
    public boolean isNeedExtract() {
        return false;
    }

}
