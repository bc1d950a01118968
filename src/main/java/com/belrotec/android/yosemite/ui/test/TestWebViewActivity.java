/*
 * Hosts a stage test web page in ProgressWebView and tracks whether the user has finished it.
 * onCreate reads the url, title, id and state extras, configures the WebView, and registers a
 * WebJsBridge as "QCefClient" with this activity as listener. loadPage then appends token and
 * device parameters and loads the page. The page reports back through onMethodInvoke: SetRankState
 * updates rankStatus and fires tracking, and TokenInvalid clears the session and opens login. The
 * back key and the back bar both go through logVolumeLevels, which closes the page directly only
 * when rankStatus is "FINISH"; otherwise it shows exitDialog.
 */
package com.belrotec.android.yosemite.ui.test;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.CommonAlertDialog;
import com.belrotec.android.yosemite.base.PopupView;
import com.belrotec.android.yosemite.databinding.FragmentWebviewBinding;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.ui.incourse.WebJsBridge;
import com.belrotec.android.yosemite.ui.login.LoginActivity;
import com.belrotec.android.yosemite.ui.webview.ProgressWebView;
import com.belrotec.android.yosemite.utils.StageTestTracker;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

public class TestWebViewActivity extends BaseActivity implements WebJsBridge.JsMethodListener{

    private FragmentWebviewBinding binding;
    private String pageUrl;
    private String stageTitle;

    private String stageId;

    private WebJsBridge jsBridge;

    private CommonAlertDialog exitDialog;
    /**START：开始，FINISH:完成*/
    private String rankStatus = "START";

    /**埋点测试评测完成点*/
    private int rankStateCode = 0;
    /**
     * Limits trackCheckReportClick to one call per activity instance.
     */
    private boolean rankSubmitted;

    @Override
    protected boolean isFullscreenEnabled() {
        return false;
    }

    /**
     * Relies on exitDialog, which initExitDialog creates at the end of onCreate.
     */
    private void logVolumeLevels() {
        if (!rankStatus.equals("FINISH")) {
            exitDialog.show();
            return;
        }
        finish();
    }

    private void initExitDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        // Confirming marks the test as FINISH before closing the page.
        builder.setPositiveButton((dialog, which) -> {
            dialog.dismiss();
                rankStatus = "FINISH";
                finish();
        });
        builder.setNegativeButton((dialog, which) -> dialog.dismiss());
        builder.setTitle("提示");
        builder.setMessage(getString(R.string.exit_stage_tips));
        exitDialog = builder.build();
    }

    /**
     * 加载要显示的网页
     */
    private void loadPage() {
        // A title from the extras is used as is; otherwise the page's own title fills the header
        // once received.
        if (!TextUtils.isEmpty(stageTitle)) {
            binding.titleText.setText(stageTitle);
        } else {

            // Replaces the empty title listener that onCreate registers before calling loadPage.
            binding.webView.setTitleReceivedListener(new ProgressWebView.TitleReceivedListener() {
                @Override
                public void onTitleReceived(String title) {
                    if (!TextUtils.isEmpty(title)) {
                        stageTitle = title;
                        binding.titleText.setText(title);
                    }
                }
            });
        }
        Log.i("阶段测试url",pageUrl);
        // Parameters are joined with '&', onto the query the extra url is expected to carry. For
        // example, a url ending in "?id=3" becomes "?id=3&token=…&device=…". The log line above
        // records the url before these are added.
        pageUrl = pageUrl+ "&token=" + UserManager.getInstance().getPassToken()
                + "&device=" + DeviceInfo.getInstance().getDeviceType();
        binding.webView.loadUrl(pageUrl);
    }



    @Override
    public void onBackPressed() {
        logVolumeLevels();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.fragment_webview);

        pageUrl = getIntent().getStringExtra("key_web_url");
        stageTitle = getIntent().getStringExtra("key_web_title");
        stageId  = getIntent().getStringExtra("key_web_id");
        // -1 when the extra is absent, which takes the non-zero branch in onMethodInvoke.
        rankStateCode  = getIntent().getIntExtra("key_web_state",-1);

        // Back
        binding.backBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logVolumeLevels();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is enabled only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // 设置文字大小为 100%
        binding.webView.getSettings().setTextZoom(100);
        // 1、添加到JS执行环境中
        jsBridge = new WebJsBridge(getApplicationContext(), binding.webView);
        // The bridge is exposed to page scripts as QCefClient, and its listener is set right after
        // so that calls reach onMethodInvoke.
        binding.webView.addJavascriptInterface(jsBridge, "QCefClient");
        // JS回调
        jsBridge.setListener(this);
        // 2、setting
        WebSettings settings = binding.webView.getSettings();
        settings.setSupportZoom(true);
        // Every load bypasses the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);

        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // File access and file-URL cross-origin access are switched off, while JavaScript stays on
        // for the bridge.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        binding.popupView.setViewImage(PopupView.ePopupViewImage.ePopupViewBonnyCry);
        binding.popupView.setViewStyle(PopupView.ePopupViewStyle.ePopupViewYes);
        binding.popupView.setTitleAndContent("", getString(R.string.web_failed));
        binding.popupView.setButtonLabels(getString(R.string.retry), getString(R.string.cancel));
        // The popup's primary button reloads the page; the secondary button does nothing.
        binding.popupView.setListener(new PopupView.PopupViewListener() {
            @Override
            public void onPrimaryClick() {
                binding.webView.reload();
            }

            @Override
            public void onSecondaryClick() {

            }

        });

        // 3、加载状态监听
        binding.webView.setLoadStateListener(new ProgressWebView.LoadStateListener() {
            // When the load-state flag is true, the web frame shows and the failure popup hides;
            // when it is false, the reverse.
            @Override
            public void onLoadStateChanged(boolean mLoading) {
                if (mLoading) {
                    binding.webFrame.setVisibility(View.VISIBLE);
                    binding.popupView.setVisibility(View.GONE);
                } else {
                    binding.webFrame.setVisibility(View.GONE);
                    binding.popupView.setVisibility(View.VISIBLE);
                }

            }
        });

        // Placeholder title listener; loadPage replaces it when no title extra was passed.
        binding.webView.setTitleReceivedListener(new ProgressWebView.TitleReceivedListener() {
            @Override
            public void onTitleReceived(String title) {
            }
        });

        // exitDialog stays null until initExitDialog runs here, after the page starts loading.
        loadPage();
        initExitDialog();
    }



    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent and its loading stopped, JavaScript disabled and
        // cache and history cleared before destroy, all ahead of super.onDestroy.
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
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.webView.onResume();
    }

    @Override
    public void onMethodInvoke(String method, String arg) {
        Log.i("StageTestWebActivity", String.format("receiveJSMessageAndArg message:%s,arg:%s", method, arg));
        switch (method) {
            case "SetRankState":
                // The arg is parsed as a JSON object and its USER_RANK_STATE string is read. For
                // example, {"USER_RANK_STATE":"FINISH"} sets rankStatus to FINISH, so back then
                // closes the page without the dialog.
                JsonObject json = new Gson().fromJson(arg, JsonObject.class);
                rankStatus = json.get("USER_RANK_STATE").getAsString();
                if (rankStateCode == 0){
                    if(rankStatus.equals("FINISH")){
                        Log.i("StageTestWebActivity", "测评完成埋点");
                        StageTestTracker.trackFinish(stageId,stageTitle);
                        rankStateCode = 1;
                    }
                }else {
                    if (!rankSubmitted) {
                        StageTestTracker.trackCheckReportClick(stageId,stageTitle, "");
                        rankSubmitted = true;
                    }
                }
                break;
                // token 过期
            case "TokenInvalid":
                // The session clear and login start are posted to the UI thread.
                // FLAG_ACTIVITY_NEW_TASK lets the start work even when getTopActivityOrApp returns
                // a non-Activity context.
                runOnUiThread(() -> {
                    // 清除用户的信息/redirect去登录的页面
                    UserManager.getInstance().clearSession();
                    Intent intent = new Intent(Utils.getTopActivityOrApp(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Utils.getTopActivityOrApp().startActivity(intent);
                });
                break;
            default:
                // do nothing.

                break;
        }
    }

}
