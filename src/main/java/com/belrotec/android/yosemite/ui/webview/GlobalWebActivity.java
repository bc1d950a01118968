/*
 * Opens a URL passed in the intent extras in a full-screen activity and ties the page to the app's
 * login session and native actions. onCreate finishes at once when the URL is empty. Otherwise it
 * sets up the WebView, installs the WebJsBridge as "QCefClient", appends the user-agent suffix,
 * resets cookies and plants login cookies, then loads the page. PDF URLs are routed through a
 * bundled viewer page, which alone gets file-URL cross access. Page calls reach onMethodInvoke,
 * and onActivityResult and onEvent report results through jsBridge.callJsWithMap. onDestroy
 * destroys the WebView and clears web storage.
 */
package com.belrotec.android.yosemite.ui.webview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.base.DialogAction;
import com.belrotec.android.yosemite.base.DialogReceiver;
import com.belrotec.android.yosemite.base.u.ShareTipsDialog;
import com.belrotec.android.yosemite.base.u.WeChatOpener;
import com.belrotec.android.yosemite.databinding.ActivityWebBinding;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.ui.incourse.WebJsBridge;
import com.belrotec.android.yosemite.ui.login.LoginActivity;
import com.belrotec.android.yosemite.ui.ShareDialog;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the bridge's method listener, so every "QCefClient" call from the page ends in
 * onMethodInvoke.
 */
public class GlobalWebActivity extends BaseActivity implements WebJsBridge.JsMethodListener {
    private ActivityWebBinding binding;

    /**
     * Created in onCreate before the URL check, so it exists even when the activity finishes at
     * once. onActivityResult and onEvent use it to answer the page.
     */
    private WebJsBridge jsBridge;

    /**
     * Built only when the URL is non-empty. The load-state listener shows it whenever a page load
     * fails.
     */
    private PopupDialog popupDialog;

    @Override
    protected boolean isFullscreenEnabled() {
        return false;
    }

    /**
     * Puts the text on the system clipboard as plain text with no label.
     */
    private void copyToClipboard(String text) {
        ClipboardManager manager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, text);
        manager.setPrimaryClip(clipData);
    }

    private void openWeChat(String schema) {
        // The tips are shown only when openSchema returns a dialog; a null return shows nothing.
        ShareTipsDialog dialog = WeChatOpener.openSchema(this, schema);
        if (dialog != null) {
            dialog.showTips(2000, R.string.open_wechat_tips, R.string.open_wechat_failed);
        }
    }

    /**
     * Wipes every cookie, all WebStorage data and the WebView's cache. Cookie acceptance is
     * switched on first so that the cookies syncLoginCookies sets right afterwards are kept. From
     * Lollipop the removals use null callbacks plus flush(); older releases use
     * CookieSyncManager.sync().
     */
    private void clearWebData(){
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {//版本判断
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.createInstance(this.getBaseContext()).sync();
        }
        WebStorage.getInstance().deleteAllData();
        binding.webView.clearCache(true);
    }

    /**
     * Always clears web data first, so a logged-out user ends with no cookies and a logged-in user
     * gets only fresh passToken and userId cookies. They are keyed by the original URL extra, not
     * by the rewritten PDF viewer URL, so for a PDF they belong to the remote host.
     */
    private void syncLoginCookies() {
        if (binding.webView != null) {
            if (UserManager.getInstance().isLoggedIn()) {
                clearWebData();
                String domain = getIntent().getStringExtra("key_web_url");
                String passTokenCookie = "passToken=" + UserManager.getInstance().getPassToken();
                String userIdCookie = "userId=" + UserManager.getInstance().getUserId();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setCookie(domain, passTokenCookie);
                cookieManager.setCookie(domain, userIdCookie);
                // 生效Cookie
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.flush();
                } else {
                    CookieSyncManager.createInstance(this.getBaseContext()).sync();
                }
            } else {
                clearWebData();
            }
        }
    }

    /**
     * Called once per activity from onCreate, so the suffix is appended without checking for an
     * existing one. Example: base agent "UA" and device agent "X" give "UA; X".
     */
    private void appendUserAgent() {
        if (binding.webView != null) {
            WebSettings settings = binding.webView.getSettings();
            String userAgentString = settings.getUserAgentString();
            StringBuilder stringBuilder = new StringBuilder(userAgentString).append("; ").append(DeviceInfo.getInstance().getUserAgent());
            settings.setUserAgentString(stringBuilder.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,@Nullable Intent data) {
        if (requestCode == 2003) {
            if (resultCode == RESULT_OK) {
                Log.d("GlobalWebActivity", "login success");
                syncLoginCookies();
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("code", 0);
                jsBridge.callJsWithMap(true, "onAuthorizationSuccess", paramMap);
            } else if (resultCode == RESULT_CANCELED) {
                Log.d("GlobalWebActivity", "login canceled");
                syncLoginCookies();
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("code", 0);
                paramMap.put("msg", "");
                paramMap.put("canceled", true);
                jsBridge.callJsWithMap(true, "onAuthorizationFailed", paramMap);
            }
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bridge is installed before the URL check, while all page settings, listeners,
        // cookies and the load happen only for a non-empty URL. Debugging of page contents follows
        // the debuggable flag, and text zoom is fixed at 100% so the system font size does not
        // rescale pages.
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_web, null, false);
        setContentView(binding.getRoot());

        // Steps back through page history and closes the activity once there is nothing left to go
        // back to.
        binding.backBtnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack();
                } else {
                    finish();
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            binding.webView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        binding.webView.getSettings().setTextZoom(100);
        jsBridge = new WebJsBridge(getApplicationContext(), binding.webView);
        binding.webView.addJavascriptInterface(jsBridge, "QCefClient");
        jsBridge.setListener(this);

        // The keys match the extras that syncLoginCookies reads again later. An empty or missing
        // URL sends control to the finish() in the else branch.
        String url = getIntent().getStringExtra("key_web_url");
        String title = getIntent().getStringExtra("key_web_title");
        if (!TextUtils.isEmpty(url)) {
            WebSettings settings = binding.webView.getSettings();
            settings.setSupportZoom(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            // 只有本地 pdf 查看页（见下方）需要从 file 页面读取远程 pdf，其它页面不给 file 跨域权限
            boolean pdfViewer = url.endsWith(".pdf");
            settings.setAllowFileAccessFromFileURLs(pdfViewer);
            settings.setAllowUniversalAccessFromFileURLs(pdfViewer);
            // 允许 https 页面加载 http 图片等被动资源
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // A non-empty title extra stays fixed; otherwise the title follows the page, and empty
            // page titles leave the previous text unchanged.
            if (!TextUtils.isEmpty(title)) {
                binding.titleText.setText(title);
            } else {
                binding.webView.setTitleReceivedListener(new ProgressWebView.TitleReceivedListener() {
                    @Override
                    public void onTitleReceived(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            binding.titleText.setText(s);
                        }
                    }
                });
            }

            // Retry reloads the WebView, and the other button closes the activity.
            popupDialog = new PopupDialog(this);
            popupDialog.setImage(PopupDialog.ePopupDialogImage.ePopupDialogBonnyCry);
            popupDialog.setContent("", getString(R.string.web_failed));
            popupDialog.setButtonTexts(getString(R.string.retry), getString(R.string.cancel));
            popupDialog.setYesListener(new DialogReceiver() {
                @Override
                public void onDialog(Dialog dialog) {
                    binding.webView.reload();
                }
            });
            popupDialog.setNoListener(new DialogAction() {
                @Override
                public void onDialog(Dialog dialog) {
                    finish();
                }
            });

            // On failure the WebView and title are made invisible and the error dialog is shown;
            // on success both become visible again.
            binding.webView.setLoadStateListener(new ProgressWebView.LoadStateListener() {
                @Override
                public void onLoadStateChanged(boolean pageSucceed) {
                    if (pageSucceed) {
                        binding.webView.setVisibility(View.VISIBLE);
                        binding.titleText.setVisibility(View.VISIBLE);
                    } else {
                        binding.webView.setVisibility(View.INVISIBLE);
                        binding.titleText.setVisibility(View.INVISIBLE);
                        popupDialog.show();
                    }
                }
            });

            // The user agent and cookies are set before loadUrl so that the first request carries
            // them.
            appendUserAgent();
            syncLoginCookies();

            // PDF 通过本地 pdf 查看页加载
            String webviewUrl = url;
            // The viewer asset page receives the original PDF URL as its query string and loads
            // the document from there. Any other URL is loaded unchanged.
            if (null != webviewUrl &&webviewUrl.endsWith(".pdf")) {
                webviewUrl ="file:///android_asset/pdf_viewer_cdn/index.html?" + webviewUrl;
            }
            binding.webView.loadUrl(webviewUrl);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (binding.webView != null) {
            ViewParent viewParent = binding.webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(binding.webView);
            }
            binding.webView.stopLoading();
            binding.webView.getSettings().setJavaScriptEnabled(false);
            binding.webView.clearCache(true);
            binding.webView.clearHistory();
            binding.webView.clearView();
            binding.webView.removeAllViews();
            binding.webView.destroy();
        }
        WebStorage.getInstance().deleteAllData();
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(BaseResp event) {
        if (event.getType() == 2) {
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("success", event.errCode == 0);
            paramMap.put("message", event.errStr);
            jsBridge.callJsWithMap(true, "onShareWXSuccess", paramMap);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the activity's pause to the WebView so page activity is paused along with it.
        binding.webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the activity's resume to the WebView to match the pause in onPause.
        binding.webView.onResume();
    }

    // JavaScript 接口调用回调
    @Override
    public void onMethodInvoke(String method, String params) {
        Log.i("GlobalWebActivity", String.format("receiveJSMessageAndArg message:%s,arg:%s", method, params));
        switch (method) {
            case "requestLogin":
                runOnUiThread(()->{
                    // Its result comes back to onActivityResult under request code 2003.
                    startActivityForResult(new Intent(this, LoginActivity.class), 2003);
                });
                break;
            case "saveMessageOnClipboardAndNav2Schema":
                // Gson returns null for null or empty params, which is logged and dropped. The
                // fields are read before the UI work is posted, and the text is copied before
                // WeChat is opened so it is already on the clipboard.
                JsonObject jsonObject = new Gson().fromJson(params, JsonObject.class);
                if (jsonObject == null) {
                    Log.i("GlobalWebActivity", String.format("saveMessageOnClipboardAndNav2Schema the param arg is not a json! arg:%s", params));
                    return;
                }
                String schema = jsonObject.get("schema").getAsString();
                String data = jsonObject.get("message").getAsString();
                runOnUiThread(()->{
                    Log.i("GlobalWebActivity", String.format("复制并跳转：schema:%s, data:%s", schema, data));
                    copyToClipboard(data);
                    openWeChat(schema);
                });
                break;
            case "TokenInvalid":
                // Closes this page first, then clears the session and opens login from the
                // application context. That context is not an Activity, so it needs
                // FLAG_ACTIVITY_NEW_TASK to start one.
                runOnUiThread(()->{
                    finish();
                    UserManager.getInstance().clearSession();
                    Intent intent = new Intent(Utils.getAppContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Utils.getAppContext().startActivity(intent);
                });
                break;
            case "shareActivitiesToWX":
                // Reads the "url" field from params and shows it through ShareDialog.showImage on
                // the UI thread.
                String strImgUrl = new Gson().fromJson(params, JsonObject.class).get("url").getAsString();
                runOnUiThread(() -> {
                    ShareDialog shareDialog = new ShareDialog(this);
                    shareDialog.showImage(strImgUrl);
                });
            default:
                break;
        }
    }

}
