/*
 * Hosts a web page inside a tab fragment: it loads a URL from the fragment arguments with a token
 * query string added, and it lets the page's JavaScript ask the app to save a QR image. Creating
 * the view sets up the WebView and registers the bridge under the name QCefClient. It then
 * switches between the page frame and a retry popup depending on whether each load succeeds. A
 * saveQrcode call from the page goes to downloadQrcode, which builds a file name and fetches the
 * bitmap with Glide, and then to checkPermissionAndSave, which either writes the file at once or
 * requests storage permission with code 101. The fields qrBitmap and fileName carry the pending
 * image across that permission round trip, and saveBitmapToGallery reports success back to the
 * page through the bridge.
 */
package com.belrotec.android.yosemite.magicears;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.belrotec.android.yosemite.base.PopupView;
import com.belrotec.android.yosemite.base.easypermissions.EasyPermissions;
import com.belrotec.android.yosemite.databinding.FragmentWebviewBinding;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.ui.MainTabFragment;
import com.belrotec.android.yosemite.ui.incourse.WebJsBridge;
import com.belrotec.android.yosemite.ui.webview.ProgressWebView;
import com.belrotec.android.yosemite.utils.DateUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class FragmentWdWebView extends MainTabFragment implements WebJsBridge.JsMethodListener {

    private FragmentWebviewBinding binding;
    private String url;
    private String title;
    private WebJsBridge jsBridge;
    /**
     * Holds the last bitmap Glide delivered, so onRequestPermissionsResult can still save it after
     * the permission dialog closes.
     */
    private Bitmap qrBitmap;
    /**
     * Name built by downloadQrcode; both the immediate save and the save after a permission grant
     * use it.
     */
    private String fileName;

    /**
     * Reads the URL and title stored by newInstance, so arguments must be set and binding must
     * already be inflated. The argument title shows first, and any non-empty title the page
     * reports later replaces it.
     */
    private void loadWebPage() {
        url = getArguments().getString("key_web_url");
        title = getArguments().getString("key_web_title");
        if (!TextUtils.isEmpty(title)) {
            binding.titleText.setText(title);
        }
        binding.webView.setTitleReceivedListener(new ProgressWebView.TitleReceivedListener() {
            @Override
            public void onTitleReceived(String title) {
                if (!TextUtils.isEmpty(title)) {
                    binding.titleText.setText(title);
                }
            }
        });
        // The token is added before loading; a null or empty argument URL becomes an empty string
        // here.
        url = appendToken(url);
        binding.webView.loadUrl(url);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_webview, container, false);
        binding.backBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        // Remote debugging of web contents is on only when the app is built debuggable; this
        // static call applies to every WebView in the process.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // Fixed at 100 percent so the system font-size setting does not scale the page text.
        binding.webView.getSettings().setTextZoom(100);
        jsBridge = new WebJsBridge(activity.getApplicationContext(), binding.webView);
        // Pages reach the bridge as the QCefClient object, and the listener set next routes their
        // calls to onMethodInvoke.
        binding.webView.addJavascriptInterface(jsBridge, "QCefClient");
        jsBridge.setListener(this);
        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setSupportZoom(true);
        // Pages are always fetched from the network rather than the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        // Lets page media start playing without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The popup is the failure screen: its primary button reloads the page and its secondary
        // button does nothing.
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
        // Shows exactly one of the page frame or the failure popup, based on the outcome of the
        // latest load.
        binding.webView.setLoadStateListener(new ProgressWebView.LoadStateListener() {
            @Override
            public void onLoadStateChanged(boolean load_success) {
                if (load_success) {
                    binding.webFrame.setVisibility(View.VISIBLE);
                    binding.popupView.setVisibility(View.GONE);
                } else {
                    binding.webFrame.setVisibility(View.GONE);
                    binding.popupView.setVisibility(View.VISIBLE);
                }
            }
        });
        loadWebPage();

        return binding.getRoot();
    }


    /**
     * Detaches the WebView from its parent first, then stops loading, turns off JavaScript, clears
     * cache and history and destroys it, all before the base class tears the view down.
     */
    @Override
    public void onDestroyView() {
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
        super.onDestroyView();
    }

    /**
     * Forwards the lifecycle so the WebView pauses its own processing while the fragment is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        binding.webView.onPause();
    }

    /**
     * The save runs only for request code 101 when the permission is now held, and it uses the
     * bitmap and name stored before the request. In any other case the permission-failure toast
     * appears only if the permission is still missing, so a different code with the permission
     * granted does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101 && EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveBitmapToGallery(qrBitmap, fileName);
        } else {
            if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtils.showToast(R.string.image_download_fail_permission);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.webView.onResume();
    }

    /**
     * Stores url and title under the same keys that loadWebPage reads back.
     */
    public static FragmentWdWebView newInstance(String url, String title) {
        FragmentWdWebView instance = new FragmentWdWebView();
        Bundle args = new Bundle();
        args.putString("key_web_url", url);
        args.putString("key_web_title", title);
        instance.setArguments(args);
        return instance;
    }

    /**
     * The bridge calls this for each page message. Only saveQrcode acts, and it treats param as
     * the image URL. TokenInvalid, SetRankState and unknown names are logged only.
     */
    @Override
    public void onMethodInvoke(String method, String param) {
        Log.i("FragmentWdWebView", String.format("receiveJSMessageAndArg message:%s,arg:%s", method, param));
        switch (method) {
            case "TokenInvalid":
            case "SetRankState":
                break;
            case "saveQrcode":
                downloadQrcode(param);
                break;
            default:
                break;
        }
    }

    /**
     * Saves at once if write permission is already held; otherwise it asks with request code 101
     * and leaves the save to onRequestPermissionsResult.
     */
    private void checkPermissionAndSave(@NonNull Bitmap qrBitmap) {
        if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, "保存图片至相册，需要获取写入外部存储的权限", 101,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            saveBitmapToGallery(qrBitmap, fileName);
        }
    }

    /**
     * Needs a context and a non-empty URL. The name is the last path segment, cut at its first
     * dot, followed by a formatted timestamp and .jpg. For example, .../codes/abc.png gives abc
     * plus the time plus .jpg, and a URL ending in a slash gives wd plus the time plus .jpg. A URL
     * with no slash reuses the previous fileName value as the base.
     */
    private void downloadQrcode(String codeUrl) {
        if (getContext() == null || TextUtils.isEmpty(codeUrl)) {
            Log.i("FragmentWdWebView", "Illegal input,saveQrCode failed,codeUrl = " + codeUrl);
            return;
        }
        int endIndex = codeUrl.lastIndexOf("/");
        if (endIndex > -1) {
            fileName = codeUrl.substring(endIndex + 1);
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "wd" + DateUtils.formatTime(System.currentTimeMillis()) + ".jpg";
        } else if (fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.indexOf(".")) + DateUtils.formatTime(System.currentTimeMillis()) + ".jpg";
        } else {
            fileName = fileName + DateUtils.formatTime(System.currentTimeMillis()) + ".jpg";
        }
        // The request loads a bitmap, and the listener below does the work on success; the empty
        // target only starts the request.
        RequestBuilder<Bitmap> requestBitmap = Glide.with(getContext()).asBitmap();
        requestBitmap.load(codeUrl);
        requestBitmap.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                ToastUtils.showToast(R.string.image_download_fail_net_io);
                // Returning false lets Glide go on with its normal handling after the toast.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Kept in the field so the save can happen later if a permission prompt is needed
                // first.
                qrBitmap = resource;
                checkPermissionAndSave(qrBitmap);
                return false;
            }
        });
        requestBitmap.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

            }
        });
    }

    /**
     * Writes the bitmap as a quality-100 JPEG under the DCIM folder of primary external storage,
     * returning early if there is no context or storage is not mounted. On success it sends
     * saveQrcodeSuccess to the page, asks the media scanner to index the file and shows a toast.
     * If compress fails, the partial file is deleted.
     */
    public void saveBitmapToGallery(Bitmap qrBitmap, String fileName) {
        if (getContext() == null) {
            Log.e("FragmentWdWebView", "getContext() return null");
            return;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.e("FragmentWdWebView", "getExternalStorageState() is not mounted");
            return;
        }

        String path;
        // Devices whose brand matches this name save into DCIM/Camera; all others save directly
        // into DCIM.
        if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        }
        File saveFile = new File(path);
        try {
            FileOutputStream saveImgOut = new FileOutputStream(saveFile);
            try {
                if (qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, saveImgOut)) {
                    saveImgOut.flush();
                    saveImgOut.close();
                    jsBridge.callJsWithMap(true, "saveQrcodeSuccess", (Map) null);
                    // A file URI broadcast so the new image appears in the gallery.
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    ToastUtils.showToast(R.string.image_download_success);
                } else {
                    saveFile.delete();
                    ToastUtils.showToast(R.string.image_download_fail_net_io);
                }
            } finally {
                // Also closes the stream on the compress-failed branch and when compress throws.
                saveImgOut.close();
            }
        } catch (FileNotFoundException e) {
            // Errors opening or writing the file are logged and give the same I/O failure toast.
            e.printStackTrace();
            Log.e("FragmentWdWebView", "qr code download failed,exception message is " + e.getMessage());
            ToastUtils.showToast(R.string.image_download_fail_net_io);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("FragmentWdWebView", "qr code download failed,exception message is " + e.getMessage());
            ToastUtils.showToast(R.string.image_download_fail_net_io);
        }
    }

    /**
     * Returns the URL unchanged if it already contains token=, and an empty string for null or
     * empty input. Otherwise it appends token (from getVipInfo) and deviceType, choosing the
     * joiner by the position of the question mark: a.com/p gives a.com/p?token=..., a.com/p? gives
     * a.com/p?token=..., and a.com/p?x=1 gives a.com/p?x=1&token=....
     */
    private String appendToken(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains("token=")) {
            return url;
        }
        int startIndex = url.indexOf("?");
        String token = "token=" + UserManager.getInstance().getVipInfo() + "&deviceType=" + DeviceInfo.getInstance().getDeviceType();
        if (startIndex > -1) {
            if (startIndex == url.length() - 1) {
                return url + token;
            } else {
                return url + "&" + token;
            }
        } else {
            return url + "?" + token;
        }
    }
}
