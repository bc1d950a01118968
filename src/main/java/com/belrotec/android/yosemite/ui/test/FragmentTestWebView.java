/*
 * Hosts a stage-test web page in a WebView inside the main tab stack. onCreateView configures the
 * WebView, registers a WebJsBridge under the JavaScript name QCefClient and wires a failure popup
 * whose retry reloads the page. loadWebPage then builds the URL from the arguments Bundle plus the
 * session token and device type. The page reports back through onMethodInvoke: SetRankState
 * updates rankState and fires tracking events, and TokenInvalid clears the session and opens
 * login. rankState gates leaving, and when the view is destroyed the WebView is torn down and a
 * parent FragmentStageTestList is cleared and reloaded.
 */
package com.belrotec.android.yosemite.ui.test;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.base.DialogAction;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.base.PopupView;
import com.belrotec.android.yosemite.databinding.FragmentWebviewBinding;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.ui.MainTabFragment;
import com.belrotec.android.yosemite.ui.incourse.WebJsBridge;
import com.belrotec.android.yosemite.ui.login.LoginActivity;
import com.belrotec.android.yosemite.ui.webview.ProgressWebView;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.android.yosemite.utils.StageTestTracker;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

public class FragmentTestWebView extends MainTabFragment implements WebJsBridge.JsMethodListener {
    private FragmentWebviewBinding binding;
    private PopupDialog exitDialog;
    private WebJsBridge jsBridge;
    private String webUrl;
    private String webTitle;
    /**
     * Test progress as last reported by the page. It starts as START, and only the value FINISH
     * lets a back press pass without the exit dialog.
     */
    private String rankState = "START";
    /**
     * Comes from key_web_state. While it is 0, the first FINISH tracks completion and sets it to
     * 1, so later SetRankState calls count as report views.
     */
    private int rankStateCode = 0;
    private String webId;
    /**
     * Set after the first report-view event, so that event is tracked at most once per fragment
     * instance.
     */
    private boolean rankReported;

    /**
     * Set by the opener before the fragment is added, and used only in onDestroyView to reload the
     * list.
     */
    private BaseFragment parentFragment;

    public void setParentFragment(BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }
    private void showExitDialog() {
        // Builds the dialog once per view without showing it; handleBackPressed shows it. The
        // no-listener sets rankState to FINISH before popping, so the dialog does not intercept
        // back again.
        exitDialog = new PopupDialog(activity);
        exitDialog.setImage(PopupDialog.ePopupDialogImage.ePopupDialogBonnyCry);
        exitDialog.setContent("", activity.getString(R.string.exit_stage_tips));
        exitDialog.setButtonTexts(activity.getString(R.string.no_exit_stage), activity.getString(R.string.yes_exit_stage));
        exitDialog.setNoListener(new DialogAction() {
            @Override
            public void onDialog(Dialog dialog) {
                rankState = "FINISH";
                popBackStack();
            }
        });
    }

    private void loadWebPage() {
        // Arguments must be set before onCreateView, because getArguments() is dereferenced here
        // without a check.
        webUrl = getArguments().getString("key_web_url");
        webId = getArguments().getString("key_web_id");
        webTitle = getArguments().getString("key_web_title");
        rankStateCode = getArguments().getInt("key_web_state");
        // A non-empty title from the arguments is used. Otherwise the WebView's title is shown
        // once it is received, and empty titles are ignored.
        if (!TextUtils.isEmpty(webTitle)) {
            binding.titleText.setText(webTitle);
        } else {
            binding.webView.setTitleReceivedListener(new ProgressWebView.TitleReceivedListener() {
                @Override
                public void onTitleReceived(String title) {
                    if (!TextUtils.isEmpty(title)) {
                        binding.titleText.setText(title);
                    }
                }
            });
        }
        Log.i("阶段测试url", webUrl);
        // The token and device are appended with & rather than ?, so the URL needs an existing
        // query string. Example: a URL ending in ?id=7 becomes ?id=7&token=<token>&device=<type>.
        webUrl = webUrl + "&token=" + UserManager.getInstance().getPassToken()
                + "&device=" + DeviceInfo.getInstance().getDeviceType();
        binding.webView.loadUrl(webUrl);
    }

    /**
     * Returns true when the back press was consumed by showing the exit dialog, and false to let
     * the caller handle it. exitDialog is built in onCreateView, so this needs the view to exist.
     */
    public boolean handleBackPressed() {
        if (!rankState.equals("FINISH")) {
            exitDialog.show();
            return true;
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_webview, container, false);
        binding.backBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the page is enabled only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // A fixed 100% text zoom keeps the system font scale from changing the page layout.
        binding.webView.getSettings().setTextZoom(100);
        jsBridge = new WebJsBridge(activity.getApplicationContext(), binding.webView);
        // Page scripts call native code through the object named QCefClient. jsBridge passes those
        // calls on to onMethodInvoke once setListener registers this fragment.
        binding.webView.addJavascriptInterface(jsBridge, "QCefClient");

        jsBridge.setListener(this);
        WebSettings webSettings = binding.webView.getSettings();

        webSettings.setSupportZoom(true);

        // Always loads from the network, so a reopened test shows its current state.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置webview推荐使用的窗口，使html界面自适应屏幕
        webSettings.setUseWideViewPort(true);
        //设置webview加载的页面的模式，也设置为true
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);//自动播放
        //允许访问文件
        webSettings.setAllowFileAccess(true);

        //mix mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, compatibility mode lets some insecure sub-resources load on a
            // secure page.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        binding.popupView.setViewImage(PopupView.ePopupViewImage.ePopupViewBonnyCry);
        binding.popupView.setViewStyle(PopupView.ePopupViewStyle.ePopupViewYes);
        binding.popupView.setTitleAndContent("", this.getString(R.string.web_failed));
        binding.popupView.setButtonLabels(this.getString(R.string.retry), this.getString(R.string.cancel));
        binding.popupView.setListener(new PopupView.PopupViewListener() {
            @Override
            public void onPrimaryClick() {
                // Retry reloads the current URL, which already carries the token and device.
                binding.webView.reload();
            }

            @Override
            public void onSecondaryClick() {
            }
        });

        binding.webView.setLoadStateListener(new ProgressWebView.LoadStateListener() {
            @Override
            public void onLoadStateChanged(boolean status) {
                // true means the page loaded, so the page frame shows and the failure popup hides;
                // false swaps the two.
                if (status) {
                    binding.webFrame.setVisibility(View.VISIBLE);
                    binding.popupView.setVisibility(View.GONE);
                } else {
                    binding.webFrame.setVisibility(View.GONE);
                    binding.popupView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The page starts loading before the exit dialog is built; both need only the binding and
        // the arguments.
        loadWebPage();
        showExitDialog();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        if (binding.webView != null) {
            // The WebView is detached from its parent, stopped and its JavaScript disabled before
            // destroy(), so neither the page nor the bridge runs during teardown.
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

        // Closing the test page refreshes the list it was opened from, so the entry's new state
        // shows. The list is cleared first because loading appends.
        if (parentFragment instanceof FragmentStageTestList) {
            ((FragmentStageTestList) parentFragment).stageTestList.clear();
            ((FragmentStageTestList) parentFragment).loadStageTestList();
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the fragment lifecycle to the WebView so that it pauses while hidden and
        // resumes with the fragment.
        binding.webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.webView.onResume();
    }

    @Override
    public void onMethodInvoke(String method, String message) {
        Log.i("StageTestWebActivity", String.format("receiveJSMessageAndArg message:%s,arg:%s", method, message));
        switch (method) {
            case "SetRankState":
                // The message must be JSON holding a USER_RANK_STATE string; for example
                // {"USER_RANK_STATE":"FINISH"} sets rankState to FINISH.
                rankState = new Gson().fromJson(message, JsonObject.class).get("USER_RANK_STATE").getAsString();
                // Example: opened with key_web_state 0, the first FINISH tracks completion and
                // sets the code to 1. From then on, and right away when opened with a non-zero
                // state, the next SetRankState call tracks one report view.
                if (rankStateCode == 0) {
                    if (rankState.equals("FINISH")) {
                        // 测评完成埋点
                        Log.i("StageTestWebActivity","测评完成埋点");
                        StageTestTracker.trackFinish(String.valueOf(webId), webTitle);
                        rankStateCode = 1;
                    }
                } else {
                    if (!rankReported) {
                        StageTestTracker.trackCheckReportClick(String.valueOf(webId), webTitle, "");
                        rankReported = true;
                    }

                }

                break;
            case "TokenInvalid":
                // Session clearing and the login launch run on the UI thread.
                // FLAG_ACTIVITY_NEW_TASK is needed in case the top context is the application and
                // not an activity.
                this.activity.runOnUiThread(() -> {
                    UserManager.getInstance().clearSession();
                    Intent intent = new Intent(Utils.getTopActivityOrApp(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Utils.getTopActivityOrApp().startActivity(intent);
                });
                break;
            default:
                break;
        }
    }
}
