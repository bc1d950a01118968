package com.belrotec.android.yosemite.ui.aicourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.DataDtoBean;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.adapter.AIAdapter;
import com.belrotec.android.yosemite.ui.incourse.ENAICourseActivity;
import com.belrotec.android.yosemite.ui.incourse.InCourseActivity;
import com.google.android.material.tabs.TabLayout;
import com.belrotec.magicears.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

public class AiCourseTest extends AppTest {

    /** AI courses: the English tab lists the labelled cards; "study" downloads the lesson with the page its classroom loads. */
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

        hostCanDownload();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 600);
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("  L1-S1-U1-Lesson1  ", ((TextView) card.findViewById(R.id.tv_context_level_course)).getText().toString());
        card.findViewById(R.id.btn_goto_study).performClick();
        followNextActivity();
        Activity classroom = followNextActivity();
        assertTrue(classroom instanceof ENAICourseActivity);
        String url = shadowOf((WebView) classroom.findViewById(R.id.incourseWebView)).getLastLoadedUrl();
        assertTrue(url, new File(Uri.parse(url).getPath()).exists());
    }

    private static void hostCanDownload() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        ShadowStatFs.registerStats(AppHelper.getCoursesDir(), 1 << 20, 1 << 20, 1 << 20);
    }

    /** AI course info of the tabbed main screen: a lesson done shows as done; joining downloads it into the folder its classroom loads. */
    @Test
    public void aiCourseInfoJoinsTheClassroom() {
        logIn("13800000001", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hostCanDownload();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.navigationBar)).getTabAt(1).select();
        View root = main.getWindow().getDecorView();
        waitFor("the AI courses", () -> withText(root, "AI Hello") != null);
        View row = withText(root, "AI Hello");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        waitFor("the course info", () -> main.findViewById(R.id.classButton) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.classOverIcon).getVisibility());
        main.findViewById(R.id.classButton).performClick();
        Intent[] next = new Intent[1];
        waitFor("the classroom", () -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(InCourseActivity.class.getName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        ClassroomBean classroom = next[0].getParcelableExtra("courseInfo");
        assertTrue(new File(AppHelper.getCoursesDir(), String.format("%d-%d-%d-%d/demo.html", classroom.getCourse_type(),
                classroom.getLevel(), classroom.getReal_unit(), classroom.getLesson())).exists());
    }

    /** Chinese AI courses: "study" on a lesson card downloads it into the "-ai" folder its classroom loads. */
    @Test
    public void chineseCardDownloadsTheLessonTheClassroomLoads() {
        logIn("13800000001", "abc12345");
        Activity choose = Robolectric.buildActivity(AIChooseActivity.class).setup().get();
        choose.findViewById(R.id.rl_zj_tab).performClick();
        AIChineseActivity chinese = (AIChineseActivity) followNextActivity();
        RecyclerView list = chinese.findViewById(R.id.my_class_recycleView_ai_china);
        AIAdapter adapter = (AIAdapter) list.getAdapter();
        waitFor("the Chinese cards", () -> adapter.getData().size() > 0);
        assertEquals("CN-5", ((DataDtoBean) adapter.getData().get(0)).tag);

        hostCanDownload();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 600);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_goto_study).performClick();
        followNextActivity();
        Activity classroom = followNextActivity();
        String url = shadowOf((WebView) classroom.findViewById(R.id.incourseWebView)).getLastLoadedUrl();
        assertTrue(url, new File(Uri.parse(url).getPath()).exists());
    }
}
