/*
 * Hosts a rating test web page in a WebView and decides how leaving it works. The page reports its
 * progress through the JavaScript bridge into onMethodInvoke, which stores it in rankState.
 * logVolumeLevels reads that state, on a back press or a tap on the back button, and either
 * finishes at once or asks for confirmation through exitDialog. onCreate must build exitDialog
 * before the page loads, because both the back path and a failed load show it.
 */
package com.belrotec.android.yosemite.ui.webview;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.belrotec.android.yosemite.databinding.ActivityWebBinding;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.ui.incourse.WebJsBridge;
import com.belrotec.magicears.R;

public class RatingTestActivity extends BaseActivity implements WebJsBridge.JsMethodListener {
    private ActivityWebBinding binding;
    private WebJsBridge jsBridge;
    private CommonAlertDialog exitDialog;
    private String url;
    // 定级测试状态，上报状态
    private String rankState = "";

    @Override
    public void onBackPressed() {
        logVolumeLevels();
    }

    /**
     * An empty rankState means the page has reported no state yet, and "FINISH" means the test is
     * done; both finish the activity directly. Any other reported value shows the confirmation
     * dialog instead, so the user must confirm before leaving mid-test.
     */
    private void logVolumeLevels () {
        if (!TextUtils.isEmpty(rankState)) {
            if (!rankState.equals("FINISH")) {
                exitDialog.show();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void initExitDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);

        // Confirming records the state as "FINISH" and closes the activity. Cancelling only
        // dismisses the dialog, so the page stays open.
        builder.setPositiveButton((DialogInterface.OnClickListener) (dialog, which) -> {
            dialog.dismiss();
            rankState = "FINISH";
            finish();
        });
        builder.setNegativeButton(((dialog, which) -> {
            dialog.dismiss();
        }));

        builder.setTitle("提示");
        builder.setMessage(getString(R.string.exit_stage_tips));
        exitDialog = builder.build();
    }

    @Override
    protected boolean isFullscreenEnabled() {
        return false;
    }

    /**
     * Create initial activity.
     *
     * @param savedInstanceState if the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in {@link #onSaveInstanceState}.  <b>Note: Otherwise it is null.</b>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_web, null, false);
        setContentView(binding.getRoot());
        initExitDialog();

        // The page address comes from the "key_web_url" extra; the token is appended further down,
        // just before loading.
        this.url = getIntent().getStringExtra("key_web_url");
        binding.backBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logVolumeLevels();
            }
        });

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents is turned on only for debuggable builds.
            WebView.setWebContentsDebuggingEnabled(
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // Fixing text zoom at 100 keeps the page layout independent of the system font size
        // setting.
        binding.webView.getSettings().setTextZoom(100);
        jsBridge = new WebJsBridge(getApplicationContext(), binding.webView);
        // Pages call native code through the object named "QCefClient"; setting the listener
        // routes those calls to onMethodInvoke.
        binding.webView.addJavascriptInterface(jsBridge, "QCefClient");
        jsBridge.setListener(this);
        WebSettings ws = binding.webView.getSettings();
        ws.setSupportZoom(true);// 可以缩放
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setJavaScriptEnabled(true);
        ws.setAllowUniversalAccessFromFileURLs(true);
        //允许文件访问
        ws.setAllowFileAccess(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        binding.titleText.setText("定级测试");
        // On a failed load the page and title are hidden and the exit dialog is shown, giving the
        // user a way out. A later successful load makes both visible again.
        binding.webView.setLoadStateListener(new ProgressWebView.LoadStateListener() {
            @Override
            public void onLoadStateChanged(boolean success) {
                if (success) {
                    binding.webView.setVisibility(View.VISIBLE);
                    binding.titleText.setVisibility(View.VISIBLE);
                } else {
                    binding.webView.setVisibility(View.INVISIBLE);
                    binding.titleText.setVisibility(View.INVISIBLE);

                    exitDialog.show();
                }
            }
        });

        // 最后拼上 token
        url = url + "?token=" + UserManager.getInstance().getPassToken();
        // The pass token is appended with "?", so a base address "a/b" loads as "a/b?token=T",
        // where T is the pass token.
        binding.webView.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent, stopped and cleared before destroy, and only
        // then does super tear the activity down.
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
    protected void onPause() {
        super.onPause();
        // Forwarding pause and resume keeps the page's processing in step with the activity
        // lifecycle.
        binding.webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.webView.onResume();
    }

    @Override
    public void onMethodInvoke(String message, String arg) {
        Log.i("RatingTestActivity",String.format("receiveJSMessageAndArg message:%s,arg:%s", message, arg));
        switch (message) {
            // The argument must be a JSON object holding a string USER_RANK_STATE. For example,
            // {"USER_RANK_STATE":"FINISH"} makes the next back press finish directly. Other
            // messages are only logged.
            case "SetRankState":
                JsonObject resultObject = new Gson().fromJson(arg, JsonObject.class);
                rankState = resultObject.get("USER_RANK_STATE").getAsString();
                break;
        }
    }

}
