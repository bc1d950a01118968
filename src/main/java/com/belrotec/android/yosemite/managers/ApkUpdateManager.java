/*
 * Checks for a newer app build, then downloads, verifies and installs its APK. onUpdateFound
 * stores the UpdateBean and wires the prompt dialog's buttons, so it must run before checkVersion,
 * downloadApk or isApkDownloaded, which all read updateBean. checkVersion compares version codes
 * and either shows the prompt or starts a silent download on Wi-Fi. downloadApk hands a
 * one-channel download to DownloadTaskManager, keyed by the APK's MD5, and its listener installs
 * the APK or re-prompts when the download finishes. installApk checks the unknown-sources
 * permission on Android 8 and later before launchInstaller, and both hand results back to the
 * activity under request codes 2001 and 2002.
 */
package com.belrotec.android.yosemite.managers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.CommonAlertDialog;
import com.belrotec.android.yosemite.base.dialog.PriorityDialog;
import com.belrotec.android.yosemite.models.EnumDefines;
import com.belrotec.android.yosemite.models.beans.ApkDownloadInfoBean;
import com.belrotec.android.yosemite.models.beans.DownloadChannelBean;
import com.belrotec.android.yosemite.models.beans.DownloadInfoBean;
import com.belrotec.android.yosemite.models.beans.UpdateBean;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.network.download.DownloadListener;
import com.belrotec.android.yosemite.ui.landdialog.LoadingDialog;
import com.belrotec.android.yosemite.utils.FileUtils;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.belrotec.magicears.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkUpdateManager {
    public static String TAG = "UpdateApkManager";

    /**
     * Application context, used for the FileProvider lookup so the URI is not tied to the
     * activity's lifetime.
     */
    private final Context context;
    private final AppCompatActivity activity;
    private final LoadingDialog progressDialog;
    private final CommonAlertDialog dialog;
    /**
     * Update currently offered; its MD5 is both the integrity check and the key of the download
     * task.
     */
    private UpdateBean updateBean;
    private DownloadChannelBean downloadChannel;

    /**
     * The dialog's image buttons get no listeners here; onUpdateFound attaches them. It is
     * non-cancelable so it can only be closed through its buttons. The owner activity is stored so
     * showUpdateDialog can skip showing on a finishing activity.
     */
    public ApkUpdateManager(AppCompatActivity activity) {
        this.activity = activity;
        this.context = BelrotecApplication.getInstance().getApplicationContext();
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
        builder.setPositiveButtonRes(R.mipmap.updateversion_done_selected, null);
        builder.setNegativeButtonRes(R.mipmap.updateversion_cancel_selected, null);
        dialog = builder.build();
        dialog.setCancelable(false);
        dialog.setOwnerActivity(activity);
        progressDialog = new LoadingDialog(activity);
        progressDialog.setShowClose(true);

        new RxPermissions(activity);
    }

    /**
     * True only if the file at the fixed APK path exists and its MD5 matches updateBean's,
     * ignoring case. A leftover APK from an earlier update fails the check and is downloaded
     * again.
     */
    private boolean isApkDownloaded() {
        String path = AppHelper.getApkDir() +File.separator + BelrotecApplication.getAppContext().getString(R.string.apk_name);
        File apkFile = new File(path);
        if(apkFile.exists()){
            String md5 = FileUtils.getFileMd5(path);
            if(md5.equalsIgnoreCase(updateBean.getMd5())){
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * From Android N on, an existing file is exposed through a FileProvider content URI with read
     * and write grants. Otherwise, including on N and later when the file is missing, a plain file
     * URI is used. The result returns to the activity with code 2002.
     */
    private void launchInstaller(){
        String path = AppHelper.getApkDir() +File.separator + BelrotecApplication.getAppContext().getString(R.string.apk_name);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        if (file.exists() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.i(TAG, "installApk: 1111111111111111");
            Uri uri = FileProvider.getUriForFile(context, "com.belrotec.magicears.fileProvider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setAction(Intent.ACTION_VIEW);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        BaseApi.dismissIfShowing(progressDialog);
        activity.startActivityForResult(intent, 2002);
    }

    /**
     * Example: local code 105 and remote 106 that is not forced gives a silent download on Wi-Fi
     * and the prompt on any other network. A forced update always prompts. A remote code of 105
     * does nothing.
     */
    public void checkVersion() {
        boolean needUpdate = isNewerVersion(DeviceInfo.getInstance().getVersionCode(), updateBean.getVersionCode());
        if (needUpdate && updateBean.isForceUpdate()) {
            Log.i(TAG, "checkVersion: 当前版本比较低,需要强制更新.");
            showUpdateDialog(false);
        } else if (needUpdate) {
            Log.i(TAG, "checkVersion: 当前版本有可用的新版本更新.");
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
            if(networkType == NetworkUtils.NetworkType.NETWORK_WIFI){
                downloadApk(false);
            }else{
                showUpdateDialog(false);
            }
        } else {
            Log.i(TAG, "checkVersion: 当前版本已是最新版本,不需要更新.");
        }
    }

    /**
     * forceShow is passed as true after a silent download finishes: it hides the progress dialog
     * and shows the prompt whatever is already on screen. With false, the prompt is shown only
     * when neither dialog is visible. Both paths show it two seconds later through a Handler on
     * the calling thread's looper, queued by PriorityDialog priority.
     */
    private void showUpdateDialog(boolean forceShow) {
        Log.i(TAG, "showUpdateDialog forceShow: " + forceShow);
        if(forceShow){
            BaseApi.dismissIfShowing(progressDialog);
            if (dialog != null) {
                Activity activity = dialog.getOwnerActivity();
                if(activity != null && !activity.isFinishing()){
                    Log.i(TAG, "showUpdateDialog force update show the popupDialog: ");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.show(PriorityDialog.Timing.IN_QUEUE);
                        }
                    },2000);
                }
            }
        } else if (!dialog.isShowing() && !progressDialog.isShowing() && dialog != null) {
            Log.i(TAG, "showUpdateDialog non force update show the popupDialog: ");
            Activity activity = dialog.getOwnerActivity();
            if(activity != null && !activity.isFinishing()){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.show(PriorityDialog.Timing.IN_QUEUE);
                    }
                },2000);
            }
        }
    }

    /**
     * A new update with a different MD5 cancels the download task of the previous one. For forced
     * updates button 1 is hidden, leaving only the confirm button. Confirming installs at once if
     * a matching APK is already on disk, otherwise it shows progress and downloads.
     */
    public void onUpdateFound(UpdateBean updateBean) {
        if(this.updateBean != null && !updateBean.getMd5().equalsIgnoreCase(this.updateBean.getMd5())){
            DownloadTaskManager.getInstance().cancelTask(this.updateBean.getMd5());//新版本下载,取消旧版本的下载.
        }
        BaseApi.dismissIfShowing(dialog);
        BaseApi.dismissIfShowing(progressDialog);
        this.updateBean = updateBean;
        dialog.setButtonVisibility(1, updateBean.isForceUpdate() ? View.GONE : View.VISIBLE);
        dialog.setAlertTitle("检测到有新版本可以更新啦～");
        dialog.setAlertMessage(updateBean.getWhatsNew());
        dialog.setPositiveClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isApkDownloaded()) {
                    installApk();
                } else {
                    progressDialog.show();
                    downloadApk(true);
                }
            }
        });

        dialog.setNegativeClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Stops any download for the current update and hides both dialogs. Nothing happens to the
     * download if no update was ever received.
     */
    public void cancelUpdate(){
        if(updateBean != null){
            DownloadTaskManager.getInstance().cancelTask(updateBean.getMd5());
        }
        BaseApi.dismissIfShowing(dialog);
        BaseApi.dismissIfShowing(progressDialog);
    }

    /**
     * On Android 8 and later an app needs its own permission to install unknown apps. Without it,
     * the settings page for this package opens and the result comes back to the activity with
     * request code 2001.
     */
    public void installApk() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){ //安卓8.0及以上版本
            if(activity.getPackageManager().canRequestPackageInstalls()){ //如果已经拥有安装未知来源应用的权限，则允许安装
                Log.i(TAG, "installApkO: 8.0手机已经拥有安装未知来源应用的权限，直接安装！");
                launchInstaller();
            }else{
                //打开设置页，请求安装未知应用来源的权限
                Log.i(TAG, "installApkO: 需要开启权限");
                Uri packageUri = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageUri);
                BaseApi.dismissIfShowing(progressDialog);
                BaseApi.dismissIfShowing(dialog);
                activity.startActivityForResult(intent,2001);
            }
        }else{ //安卓8.0以下版本
            launchInstaller();
        }
    }

    /**
     * Strictly greater, so equal version codes mean no update.
     */
    private boolean isNewerVersion(long cur, long version) {
        boolean result = version > cur;
        Log.d(TAG, "compareVersion" + " with local:" + cur + " and remote:" + version + " and result:" + result);
        return result;
    }

    /**
     * showProgress is true only when the user confirmed the dialog; checkVersion passes false for
     * a silent Wi-Fi download.
     */
    private void downloadApk(boolean showProgress) {
        // A single channel with frequency and minimum speed of 0 pointing at the update's URL; the
        // MD5 on the info bean lets the task verify the file and be cancelled later.
        downloadChannel = new DownloadChannelBean();
        downloadChannel.frequency = 0;
        downloadChannel.minSpeed = 0;
        downloadChannel.url = updateBean.getDownloadUrl();

        List<DownloadChannelBean> channelBeans = new ArrayList<>();
        channelBeans.add(downloadChannel);

        DownloadInfoBean downloadInfoBean = new ApkDownloadInfoBean();
        downloadInfoBean.setUrls(channelBeans);
        downloadInfoBean.setMd5(updateBean.getMd5());

        // If a verified APK already exists, nothing is downloaded: a forced update installs it
        // directly and any other update shows the prompt instead.
        if (isApkDownloaded()) {
            //apk已经下载：强制更新时直接安装，否则提示用户
            if(updateBean.isForceUpdate()){
                installApk();
            }else{
                showUpdateDialog(false);
            }
            return;
        } else {
            if(showProgress && progressDialog != null){
                progressDialog.setMessage("正在下载...");
            }
        }

        DownloadTaskManager.getInstance().startDownload(downloadInfoBean, new DownloadListener() {
            @Override
            public void onProgress(float progress, long currentSize, float currentSpeed) {
                // progress is a fraction, so 0.375 becomes 37; the cast truncates rather than
                // rounds.
                int prog = (int) (progress * 100);
                if (showProgress && progressDialog != null) {
                    progressDialog.setMessage("下载进度为  ： " + prog + "%");
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (showProgress && progressDialog != null) {
                    progressDialog.setMessage("哎呀！下载出错了！");
                }
            }

            @Override
            public void onStep(EnumDefines.DownloadStep downloadStep) {
                //下载完成：强制更新或手动下载时直接安装；静默下载时提示用户安装.
                if (downloadStep == EnumDefines.DownloadStep.DownloadStep_Finish) {
                    // Forced updates and user-started downloads go straight to installation; a
                    // silent download instead brings up the prompt with forceShow set.
                    if(updateBean.isForceUpdate()){
                        installApk();
                    }else if(showProgress){
                        installApk();
                    } else{
                        showUpdateDialog(true);
                    }
                    // The completion text is set after installApk, which may already have
                    // dismissed the progress dialog.
                    if (showProgress && progressDialog != null) {
                        progressDialog.setMessage("下载完成!");
                    }
                }
            }
        }, 0, "0-0-0-0=apk");
    }
}
