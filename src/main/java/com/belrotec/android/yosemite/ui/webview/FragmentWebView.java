/*
 * Shows a web page inside a main tab and ties it to the app's login session and native actions.
 * onCreateView sets up the WebView and the failure popup, and installs the WebJsBridge as
 * "QCefClient". loadWebPage then appends the user-agent suffix, wipes cookies and web storage,
 * plants passToken and userId cookies when logged in, and loads the URL from the arguments. Page
 * calls reach onMethodInvoke, which starts login, copies text and opens WeChat, resets the session
 * or shares. onActivityResult and the EventBus subscriber report results back through
 * jsBridge.callJsWithMap. Each login-state change reloads the page, and onDestroyView unregisters
 * both listeners and destroys the WebView.
 */
package com.belrotec.android.yosemite.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.belrotec.android.yosemite.base.PopupView;
import com.belrotec.android.yosemite.base.u.WeChatOpener;
import com.belrotec.android.yosemite.base.u.ShareTipsDialog;
import com.belrotec.android.yosemite.databinding.FragmentWebviewBinding;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.ui.MainTabFragment;
import com.belrotec.android.yosemite.ui.incourse.WebJsBridge;
import com.belrotec.android.yosemite.ui.login.LoginActivity;
import com.belrotec.android.yosemite.ui.ShareDialog;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as both the bridge's method listener and a login-state listener. The `activity` used for
 * context and UI-thread posting is inherited from MainTabFragment, not declared here.
 */
public class FragmentWebView extends MainTabFragment implements WebJsBridge.JsMethodListener, UserManager.LoginStateListener {
    private FragmentWebviewBinding binding;
    /**
     * Created in onCreateView, so onActivityResult, onEvent and the page callbacks that use it
     * depend on the view having been created first.
     */
    private WebJsBridge jsBridge;

    /**
     * Stores the URL and title under the same keys that loadWebPage and syncLoginCookies read
     * back. Those methods call getArguments() without a null check, so instances must be built
     * through this factory.
     */
    public static FragmentWebView newInstance(String url, String title) {
        FragmentWebView fragment = new FragmentWebView();
        Bundle bundle = new Bundle();
        bundle.putString("key_web_url", url);
        bundle.putString("key_web_title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Wipes every cookie, all WebStorage data and the WebView's cache, so no session from a
     * previous user stays behind. Cookie acceptance is switched on first so that the cookies
     * syncLoginCookies sets right afterwards are kept.
     */
    private void clearWebData(){
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // From Lollipop the removal calls take a null callback and flush() writes the result to
        // storage. Older releases use the deprecated synchronous calls plus
        // CookieSyncManager.sync() for the same effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {//版本判断
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.createInstance(getContext()).sync();
        }
        // WebStorage is a process-wide singleton, so this clears storage for every origin, not
        // only the page in this fragment.
        WebStorage.getInstance().deleteAllData();
        binding.webView.clearCache(true);
    }

    /**
     * Runs from onCreateView and again on every login-state change. A non-empty title argument is
     * fixed in place; otherwise the title follows the page, and empty page titles leave the
     * previous text unchanged.
     */
    private void loadWebPage() {
        String url = getArguments().getString("key_web_url");
        String title = getArguments().getString("key_web_title");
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
        // The user agent and cookies must be in place before loadUrl so that the very first
        // request already carries them.
        appendUserAgent();
        syncLoginCookies();
        binding.webView.loadUrl(url);
    }

    /**
     * Always clears web data first, so a logged-out user ends with no cookies at all and a
     * logged-in user gets only fresh ones. The cookies are keyed by the page URL from the
     * arguments, which CookieManager uses to decide which host they belong to.
     */
    private void syncLoginCookies() {
        if (binding.webView != null) {
            if (UserManager.getInstance().isLoggedIn()) {
                clearWebData();
                String domain = getArguments().getString("key_web_url");
                // Each cookie is set separately because setCookie takes a single name=value pair
                // per call.
                String passTokenCookie = "passToken=" + UserManager.getInstance().getPassToken();
                String userIdCookie = "userId=" + UserManager.getInstance().getUserId();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setCookie(domain, passTokenCookie);
                cookieManager.setCookie(domain, userIdCookie);
                // 生效Cookie
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.flush();
                } else {
                    CookieSyncManager.createInstance(getContext()).sync();
                }
            } else {
                clearWebData();
            }
        }
    }

    /**
     * Guards against stacking the suffix, since loadWebPage may run many times on the same
     * WebView. Example: base agent "UA" and device agent "X" give "UA; X"; a second call sees the
     * string ending in "; X" and returns without change.
     */
    private void appendUserAgent() {
        if (binding.webView != null) {
            WebSettings settings = binding.webView.getSettings();
            String userAgentString = settings.getUserAgentString();
            String suffix = "; " + DeviceInfo.getInstance().getUserAgent();
            if (userAgentString != null && userAgentString.endsWith(suffix)) {
                return;
            }
            StringBuilder stringBuilder = new StringBuilder(userAgentString).append(suffix);
            settings.setUserAgentString(stringBuilder.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,@Nullable Intent data) {
        if (requestCode == 2003) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d("GlobalWebActivity", "login success");
                syncLoginCookies();
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("code", 0);
                jsBridge.callJsWithMap(true, "onAuthorizationSuccess", paramMap);
            } else if (resultCode == Activity.RESULT_CANCELED) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_webview, container, false);

        // Steps back through page history. As a tab the fragment cannot close itself, so with no
        // history left it reloads the current page.
        binding.backBarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack();
                } else {
                    binding.webView.reload();
                }
            }
        });

        // Remote debugging of page contents is enabled only when the app is built as debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            binding.webView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // A fixed 100% text zoom stops the system font-size setting from rescaling page text.
        binding.webView.getSettings().setTextZoom(100);

        // The bridge routes the page's "QCefClient" calls to onMethodInvoke once this fragment is
        // set as its listener. The EventBus registration here is paired with the unregister call
        // in onDestroyView.
        jsBridge = new WebJsBridge(activity.getApplicationContext(), binding.webView);
        binding.webView.addJavascriptInterface(jsBridge, "QCefClient");
        jsBridge.setListener(this);
        EventBus.getDefault().register(this);

        WebSettings settings = binding.webView.getSettings();
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        // 允许 https 页面加载 http 图片等被动资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Shown in place of the page when a load fails. Retry reloads the WebView, the secondary
        // button has no action of its own, and the load-state listener hides the popup again after
        // a successful load.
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

        // Switches between webFrame and popupView so that only one of them is visible for each
        // reported load result.
        binding.webView.setLoadStateListener(new ProgressWebView.LoadStateListener() {
            @Override
            public void onLoadStateChanged(boolean pageSucceed) {
                if (pageSucceed) {
                    binding.webFrame.setVisibility(View.VISIBLE);
                    binding.popupView.setVisibility(View.GONE);
                } else {
                    binding.webFrame.setVisibility(View.GONE);
                    binding.popupView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Removed again in onDestroyView, so login changes are not delivered to a fragment whose
        // view is gone.
        UserManager.getInstance().addLoginListener(this);

        loadWebPage();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        UserManager.getInstance().removeLoginListener(this);
        EventBus.getDefault().unregister(this);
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
        super.onDestroyView();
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
    public void onPause() {
        super.onPause();
        // Passes the fragment's pause to the WebView so page activity is paused along with it.
        binding.webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the fragment's resume to the WebView to match the pause in onPause.
        binding.webView.onResume();
    }

    // JavaScript 接口调用回调
    @Override
    public void onMethodInvoke(String method, String params) {
        Log.i("GlobalWebActivity", String.format("receiveJSMessageAndArg message:%s,arg:%s", method, params));
        switch (method) {
            case "requestLogin":
                activity.runOnUiThread(()->{
                    // Its result comes back to onActivityResult under request code 2003.
                    startActivityForResult(new Intent(activity, LoginActivity.class), 2003);
                });
                break;
            case "saveMessageOnClipboardAndNav2Schema":
                // Gson returns null for null or empty params, which is logged and dropped. The
                // "schema" and "message" fields are read on the bridge thread before the UI work
                // is posted.
                JsonObject jsonObject = new Gson().fromJson(params, JsonObject.class);
                if (jsonObject == null) {
                    Log.i("GlobalWebActivity", String.format("saveMessageOnClipboardAndNav2Schema the param arg is not a json! arg:%s", params));
                    return;
                }
                String schema = jsonObject.get("schema").getAsString();
                String data = jsonObject.get("message").getAsString();
                activity.runOnUiThread(()->{
                    Log.i("GlobalWebActivity", String.format("复制并跳转：schema:%s, data:%s", schema, data));
                    // The message is copied before WeChat is opened, so it is already on the
                    // clipboard when the other app comes to the front.
                    copyToClipboard(data);
                    openWeChat(schema);
                });
                break;
            case "TokenInvalid":
                // Clears the stored session and opens login from the application context, which is
                // not an Activity and so needs FLAG_ACTIVITY_NEW_TASK to start one.
                activity.runOnUiThread(()->{
                    UserManager.getInstance().clearSession();
                    Intent intent = new Intent(Utils.getAppContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Utils.getAppContext().startActivity(intent);
                });
                break;
            case "shareActivitiesToWX":
                // Reads the "url" field from params and passes it to ShareDialog.showImage on the
                // UI thread.
                String strImgUrl = new Gson().fromJson(params, JsonObject.class).get("url").getAsString();
                activity.runOnUiThread(() -> {
                    ShareDialog shareDialog = new ShareDialog(activity);
                    shareDialog.showImage(strImgUrl);
                });
            default:
                break;
        }
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn) {
        loadWebPage();
    }

    private void copyToClipboard(String text) {
        // The clipboard entry is plain text with no label.
        ClipboardManager manager = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, text);
        manager.setPrimaryClip(clipData);
    }

    private void openWeChat(String schema) {
        // The tips are shown only when openSchema returns a dialog; a null return shows nothing.
        ShareTipsDialog dialog = WeChatOpener.openSchema(this.activity, schema);
        if (dialog != null) {
            dialog.showTips(2000, R.string.open_wechat_tips, R.string.open_wechat_failed);
        }
    }

}
