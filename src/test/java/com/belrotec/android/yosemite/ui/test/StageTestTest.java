package com.belrotec.android.yosemite.ui.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.ui.incourse.WebJsBridge;
import com.belrotec.magicears.R;

import org.junit.Test;
import org.robolectric.Robolectric;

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
}
