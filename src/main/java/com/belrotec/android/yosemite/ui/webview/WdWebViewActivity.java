/*
 * Shows a web page whose address and title arrive as intent extras, adds the user's token and
 * device type to the address, and lets the page ask for a QR image to be saved to the gallery. A
 * "saveQrcode" call from the page reaches onMethodInvoke, and saveQrCode derives fileName and
 * downloads the image with Glide. saveWithPermission then either writes the image at once or asks
 * for the storage permission. When the permission is asked for, onRequestPermissionsResult
 * finishes the save later, which is why the bitmap and name are kept in the qrBitmap and fileName
 * fields between the two steps. A popup replaces the page when loading fails and offers a retry.
 */
package com.belrotec.android.yosemite.ui.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.PopupView;
import com.belrotec.android.yosemite.base.easypermissions.EasyPermissions;
import com.belrotec.android.yosemite.databinding.FragmentWebviewBinding;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.ui.incourse.WebJsBridge;
import com.belrotec.android.yosemite.utils.DateUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class WdWebViewActivity extends BaseActivity implements WebJsBridge.JsMethodListener {
    private FragmentWebviewBinding binding;
    private String title;
    private String url;
    private WebJsBridge jsBridge;
    /**
     * The last downloaded QR image, held so the save can resume after the permission request
     * returns.
     */
    private Bitmap qrBitmap;
    /**
     * The name for the saved image, set by saveQrCode and read when the bitmap is written,
     * possibly after the permission callback.
     */
    private String fileName;

    /**
     * 不带token的url，需要拼接 token 和设备类型
     */
    private String appendTokenToUrl(String url) {
        // Empty or null input returns an empty string rather than a bare token.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // url 中已经存在 token 了，不用再加
        if (!url.contains("token=")) {
            // Any address already containing "token=" is returned unchanged. Otherwise the
            // separator depends on the first "?": "a/b" and "a/b?" both become
            // "a/b?token=V&deviceType=D", and "a/b?x=1" becomes "a/b?x=1&token=V&deviceType=D",
            // where V is the getVipInfo value and D is the device type.
            int index = url.indexOf("?");
            String token = "token=" + UserManager.getInstance().getVipInfo() + "&deviceType=" + DeviceInfo.getInstance().getDeviceType();
            if (index > -1) {
                if (index == url.length() - 1) {
                    url = url + token;
                } else {
                    url = url + "&" + token;
                }
            } else {
                url = url + "?" + token;
            }
        }
        return url;
    }

    private void saveQrCode(String url) {
        // Nothing is downloaded without a context and a non-empty address; the reason is only
        // logged.
        if (getApplicationContext() == null || TextUtils.isEmpty(url)) {
            Log.i("WdWebViewActivity", "Illegal input,saveQrCode failed,codeUrl = " + url);
            return;
        }
        // The name starts as the last path segment. With no "/" in the address, fileName keeps
        // whatever value an earlier call left in it.
        int lastIndex = url.lastIndexOf("/");
        if (lastIndex > -1) {
            fileName = url.substring(lastIndex + 1);
        }
        // The segment is cut at its first dot, and a formatted current time plus ".jpg" is added,
        // so ".../qr.code.png" becomes "qr" + time + ".jpg". A segment with no dot keeps its whole
        // text. An empty segment, as when the address ends in "/", falls back to "wd" + time +
        // ".jpg".
        if (TextUtils.isEmpty(fileName)) {
            fileName = "wd" + DateUtils.formatTime(System.currentTimeMillis()) + ".jpg";
        } else {
            if (fileName.contains(".")) {
                fileName = fileName.substring(0, fileName.indexOf(".")) + DateUtils.formatTime(System.currentTimeMillis()) + ".jpg";
            } else {
                fileName = fileName + DateUtils.formatTime(System.currentTimeMillis()) + ".jpg";
            }
        }

        // The download result is handled in the listener rather than the target. onResourceReady
        // stores the bitmap and hands it to saveWithPermission, while a failure only shows a
        // toast. Both return false, so Glide still delivers to the target.
        RequestBuilder<Bitmap> bitmapf = Glide.with(this).asBitmap();
        bitmapf.load(url);
        bitmapf.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                             boolean isFirstResource) {
                ToastUtils.showToast(R.string.image_download_fail_net_io);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                             boolean isFirstResource) {
                qrBitmap = resource;
                saveWithPermission(qrBitmap);
                return false;
            }
        });
        // into starts the request; the empty target only gives it a destination.
        bitmapf.into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // ignore
            }
        });
    }

    @Override
    protected boolean isFullscreenEnabled() {
        return false;
    }

    private void logVolumeLevels() {
        // The extras must be present. The title extra is optional, and a non-empty title received
        // from the page later replaces it.
        url = getIntent().getExtras().getString("key_web_url");
        title = getIntent().getExtras().getString("key_web_title");
        if (!TextUtils.isEmpty(title)) {
            binding.titleText.setText(title);
        }
        binding.webView.setTitleReceivedListener(new ProgressWebView.TitleReceivedListener() {
            @Override
            public void onTitleReceived(String webTitle) {
                if (!TextUtils.isEmpty(webTitle)) {
                    binding.titleText.setText(webTitle);
                }
            }
        });
        // The token is added only here, just before loading, so url then holds the address
        // actually loaded.
        url = appendTokenToUrl(url);
        binding.webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.fragment_webview, null, false);
        // The window is put in fullscreen before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(binding.getRoot());
        applyImmersiveFlags();

        // The back bar closes the activity directly, with no confirmation.
        binding.backBarLayout.setOnClickListener((view) -> finish());

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents is turned on only for debuggable builds.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // Fixing text zoom at 100 keeps the page layout independent of the system font size.
        binding.webView.getSettings().setTextZoom(100);
        jsBridge = new WebJsBridge(this, binding.webView);
        // Calls from the page to "QCefClient" reach onMethodInvoke through the listener set next.
        binding.webView.addJavascriptInterface(jsBridge, "QCefClient");
        jsBridge.setListener(this);
        WebSettings ws = binding.webView.getSettings();
        ws.setSupportZoom(true);
        // Caching is off, so every load and reload fetches the page from the network.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Media on the page may start playing without a user tap.
            ws.setMediaPlaybackRequiresUserGesture(false);
        }
        ws.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The popup is the load-failure screen: its primary button reloads the page and its
        // secondary button does nothing.
        binding.popupView.setViewImage(PopupView.ePopupViewImage.ePopupViewBonnyCry);
        binding.popupView.setViewStyle(PopupView.ePopupViewStyle.ePopupViewYes);
        binding.popupView.setTitleAndContent("", getString(R.string.web_failed));
        binding.popupView.setButtonLabels(getString(R.string.retry), getString(R.string.cancel));
        binding.popupView.setListener(new PopupView.PopupViewListener() {
            @Override
            public void onPrimaryClick() {
                binding.webView.reload();
            }

            @Override
            public void onSecondaryClick() {

            }
        });
        // Success shows the web frame and hides the popup, and failure does the reverse, so only
        // one of them is visible after each reported load.
        binding.webView.setLoadStateListener(new ProgressWebView.LoadStateListener() {
            @Override
            public void onLoadStateChanged(boolean success) {
                if (success) {
                    binding.webFrame.setVisibility(View.VISIBLE);
                    binding.popupView.setVisibility(View.GONE);
                } else {
                    binding.webFrame.setVisibility(View.GONE);
                    binding.popupView.setVisibility(View.VISIBLE);
                }
            }
        });

        logVolumeLevels();
    }

    @Override
    protected void onDestroy() {
        // Here super runs first, and the WebView is then detached, stopped, cleared and destroyed.
        super.onDestroy();
        if (binding.webView != null) {
            ViewParent parent = binding.webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(binding.webView);
            }
            binding.webView.stopLoading();
            binding.webView.getSettings().setJavaScriptEnabled(false);
            binding.webView.clearCache(true);
            binding.webView.clearHistory();
            binding.webView.clearView();
            binding.webView.removeAllViews();
            binding.webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.webView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 is the request code used by saveWithPermission; when it comes back granted, the
        // bitmap and name kept from the download are written. If the permission is still missing,
        // a failure toast is shown whatever the request code.
        if (requestCode == 101 && EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) { // 有权限
            saveBitmapToGallery(qrBitmap, fileName);
        } else if (!EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            ToastUtils.showToast(R.string.image_download_fail_permission);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.webView.onResume();
    }

    @Override
    public void onMethodInvoke(String message, String arg) {
        Log.i("WdWebViewActivity", String.format("receiveJSMessageAndArg message:%s,arg:%s", message,arg));
        switch (message) {
            // The argument is the image address, passed on to saveQrCode.
            case "saveQrcode":
                saveQrCode(arg);
                break;
        }
    }

    private void saveWithPermission(@NonNull Bitmap qrBitmap) {
        // If the permission is already granted, the image is saved immediately. Otherwise the
        // request is made and the save continues in onRequestPermissionsResult.
        if (!EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) { // 动态申请读写权限
            EasyPermissions.requestPermissions(this, "保存图片至相册，需要获取写入外部存储的权限",
                    101, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        } else {
            saveBitmapToGallery(qrBitmap, fileName);
        }
    }

    public void saveBitmapToGallery(Bitmap bitmap, String picName) {
        // Nothing is written unless external storage is mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.e("WdWebViewActivity", "getExternalStorageState() is not mounted");
            return;
        }
        String fileName;
        File file;
        // One device brand gets the DCIM/Camera folder; every other brand writes directly into
        // DCIM under the given picName.
        if (Build.BRAND.equalsIgnoreCase("xiaomi")) { // 小米手机
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + picName;
        } else {
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + picName;
        }
        file = new File(fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            if (success) {
                fos.flush();
                fos.close();
                jsBridge.callJsWithMap(true, "saveQrcodeSuccess", (Map) null);
                // 最后通知图库更新
                getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + fileName)));
                ToastUtils.showToast(R.string.image_download_success);
            } else {
                file.delete();
                Log.e("WdWebViewActivity", "qr code download failed,bitmap compress failed");
                ToastUtils.showToast(R.string.image_download_fail_net_io);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("WdWebViewActivity", "qr code download failed,exception message is " + e.getMessage());
            ToastUtils.showToast(R.string.image_download_fail_net_io);
        } catch (IOException e) {
            file.delete();
            e.printStackTrace();
            Log.e("WdWebViewActivity", "qr code download failed,exception message is " + e.getMessage());
            ToastUtils.showToast(R.string.image_download_fail_net_io);
        }
    }
}
