package com.belrotec.android.yosemite.ui.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.incourse.WebJsBridge;
import com.belrotec.magicears.R;
import com.google.gson.JsonElement;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StageTestTest extends AppTest {

    /** Stage tests: prompt, stage list, the test page with the user's token; back asks until the page reports FINISH. */
    @Test
    public void stageTestFromPromptToFinishedPage() {
        logIn("13800000001", "abc12345");
        Activity main = Robolectric.buildActivity(LandTestMainActivity.class).setup().get();
        waitFor("the stage prompt", () -> texts(main.getWindow().getDecorView()).contains("Level 2 阶段测评"));
        main.findViewById(R.id.iv_stage).performClick();
        Activity list = followNextActivity();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        waitFor("the stage rows", () -> rows.getAdapter().getItemCount() > 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 2000, 600);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_goto_next).performClick();

        Activity page = followNextActivity();
        WebView web = page.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/pages/stage-test.html?id=1&token="));
        page.onBackPressed();
        assertFalse(page.isFinishing());
        ((WebJsBridge) shadowOf(web).getJavascriptInterface("QCefClient")).invokeMethod("SetRankState", "{\"USER_RANK_STATE\":\"FINISH\"}");
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** Goes from the main screen's settings tab to the stage list; returns the start button of its "Level 2 阶段测评" row. */
    private static View level2StageButton(MainActivity main) {
        View root = main.getWindow().getDecorView();
        waitFor("the settings tab", () -> withText(root, "设置") != null);
        View tab = withText(root, "设置");
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        waitFor("the settings page", () -> main.findViewById(R.id.ll_stage_test) != null);
        main.findViewById(R.id.ll_stage_test).performClick();
        waitFor("the stage rows", () -> withText(root, "Level 2 阶段测评") != null);
        return ((View) withText(root, "Level 2 阶段测评").getParent()).findViewById(R.id.iv_stage_btn);
    }

    /** Stage tests in the tabbed main screen: settings, the stage list, the test page over it with the user's token; the finished test is reported with its id. */
    @Test
    public void stageListOfTheMainScreenOpensTheTestPage() {
        logIn("13800000001", "abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        level2StageButton(main).performClick();
        WebView[] page = new WebView[1];
        waitFor("the test page", () -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FragmentTestWebView && fragment.getView() != null) {
                    page[0] = fragment.getView().findViewById(R.id.webView);
                    String url = shadowOf(page[0]).getLastLoadedUrl();
                    return url != null && url.contains("/pages/stage-test.html?id=2&token=" + UserManager.getInstance().getPassToken());
                }
            }
            return false;
        });
        ((WebJsBridge) shadowOf(page[0]).getJavascriptInterface("QCefClient")).invokeMethod("SetRankState", "{\"USER_RANK_STATE\":\"FINISH\"}");
        waitFor("the report with the test's id", () -> {
            JsonElement events = HostApplication.server.state("events");
            return events != null && events.toString().contains("\"test_id\":\"2\"");
        });
    }

    /** Stage tests in the main screen: leaving the test page and at once tapping the still-shown row, before the list reloads, throws nothing. */
    @Test
    public void tappingTheRowWhileTheListReloadsAfterTheTestPage() {
        logIn("13800000001", "abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = level2StageButton(main);
        BooleanSupplier pageOpen = () -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragmentTestWebView);
        row.performClick();
        waitFor("the test page", pageOpen);
        main.onBackPressed(); // the test page asks before it closes
        waitFor("the leave prompt", () -> ShadowDialog.getLatestDialog() instanceof PopupDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.noBtn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertFalse(pageOpen.getAsBoolean());
        row.performClick(); // the list is reloading: its answer is still queued on the main thread
        advance(1000); // the reload and the layout it queues finish here, not in the next test
    }
}
