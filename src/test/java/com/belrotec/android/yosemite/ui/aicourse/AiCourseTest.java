package com.belrotec.android.yosemite.ui.aicourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.models.beans.DataDtoBean;
import com.belrotec.android.yosemite.ui.adapter.AIAdapter;
import com.belrotec.android.yosemite.ui.incourse.AICourseActivity;
import com.belrotec.magicears.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

public class AiCourseTest extends AppTest {

    /** AI courses: the English tab lists the cards; "study" downloads the lesson into the folder its classroom loads. */
    @Test
    public void englishCardDownloadsTheLessonTheClassroomLoads() {
        logIn("13800000001", "abc12345");
        Activity choose = Robolectric.buildActivity(AIChooseActivity.class).setup().get();
        choose.findViewById(R.id.rl_wj_tab).performClick();
        AIEnglishActivity english = (AIEnglishActivity) followNextActivity();
        RecyclerView list = english.findViewById(R.id.my_class_recycleView_ai_english);
        AIAdapter adapter = (AIAdapter) list.getAdapter();
        waitFor("the English cards", () -> adapter.getData().size() > 0);
        assertEquals("AI Hello", ((DataDtoBean) adapter.getData().get(0)).topic);

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        ShadowStatFs.registerStats(AppHelper.getCoursesDir(), 1 << 20, 1 << 20, 1 << 20);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 600);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_goto_study).performClick();
        followNextActivity();
        Activity classroom = followNextActivity();
        assertTrue(classroom instanceof AICourseActivity);
        String url = shadowOf((WebView) classroom.findViewById(R.id.incourseWebView)).getLastLoadedUrl();
        assertTrue(url, new File(new File(Uri.parse(url).getPath()).getParentFile(), "index.html").exists());
    }
}
