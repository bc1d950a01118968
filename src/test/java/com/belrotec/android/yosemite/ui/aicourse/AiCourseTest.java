package com.belrotec.android.yosemite.ui.aicourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.DataDtoBean;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.adapter.AIAdapter;
import com.belrotec.android.yosemite.ui.incourse.ENAICourseActivity;
import com.belrotec.android.yosemite.ui.incourse.InCourseActivity;
import com.belrotec.android.yosemite.ui.incourse.WebJsBridge;
import com.belrotec.android.yosemite.ui.review.ReviewActivity;
import com.google.gson.JsonParser;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.google.android.material.tabs.TabLayout;
import com.belrotec.magicears.R;

import java.io.File;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;

import static org.robolectric.Shadows.shadowOf;

public class AiCourseTest extends AppTest {

    /**
     * AI courses: the English tab lists the labelled cards; "study" downloads the lesson with the
     * page its classroom loads; played to its end and closed, the lesson is done and opens practice
     * (the next lesson's card, shown in its view, does not).
     */
    @Test
    public void englishLessonPlayedToItsEndIsDone() {
        logIn("13800000002", "tom12345");
        grantClassroomPermissions();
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
        assertEquals("未完课", firstCardStatus(list));
        card.findViewById(R.id.btn_goto_study).performClick();
        followNextActivity();
        Activity classroom = followNextActivity();
        assertTrue(classroom instanceof ENAICourseActivity);
        String url = shadowOf((WebView) classroom.findViewById(R.id.incourseWebView)).getLastLoadedUrl();
        assertTrue(url, new File(Uri.parse(url).getPath()).exists());
        playToTheEndAndClose(classroom);

        english.findViewById(R.id.iv_scroll_refresh_ai_english).performClick();
        waitFor("the lesson done", () -> "已完课".equals(firstCardStatus(list)));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_look_ai_course).performClick();
        assertTrue(followNextActivity() instanceof ReviewActivity);
        // The list shows the next, unfinished lesson in the done card's view: its greyed 去练习 takes no tap.
        RecyclerView.ViewHolder reused = list.findViewHolderForAdapterPosition(0);
        list.getAdapter().bindViewHolder(reused, 1);
        assertEquals("未完课", ((TextView) reused.itemView.findViewById(R.id.tv_class_statues_item_ai_course)).getText().toString());
        assertFalse(reused.itemView.findViewById(R.id.btn_look_ai_course).performClick());
    }

    /** In the English classroom, a class state the page pushes with no teacher before the class state is asked for leaves the lesson to play to its end. */
    @Test
    public void englishLessonPlaysOnAfterAPushedStateWithNoTeacher() {
        logIn("13800000002", "tom12345");
        grantClassroomPermissions();
        Activity choose = Robolectric.buildActivity(AIChooseActivity.class).setup().get();
        choose.findViewById(R.id.rl_wj_tab).performClick();
        RecyclerView list = followNextActivity().findViewById(R.id.my_class_recycleView_ai_english);
        waitFor("the English cards", () -> ((AIAdapter) list.getAdapter()).getData().size() > 0);
        hostCanDownload();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 600);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_goto_study).performClick();
        followNextActivity();
        Activity classroom = followNextActivity();
        WebView page = classroom.findViewById(R.id.incourseWebView);
        ((WebJsBridge) shadowOf(page).getJavascriptInterface("QCefClient"))
                .invokeMethod("WsClassState", "{\"classroom\":{\"stageState\":{\"value\":{\"open\":false}}}}");
        playToTheEndAndClose(classroom);
    }

    /** What the first card says of its lesson (未完课 / 已完课), or null while it is not laid out. */
    private static String firstCardStatus(RecyclerView list) {
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(0);
        return card == null ? null : ((TextView) card.itemView.findViewById(R.id.tv_class_statues_item_ai_course)).getText().toString();
    }

    private static void grantClassroomPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The page's side of a lesson: class info and state, the teacher's video played to its end (the host's part), then Close(1). */
    private static void playToTheEndAndClose(Activity classroom) {
        WebView page = classroom.findViewById(R.id.incourseWebView);
        WebJsBridge bridge = (WebJsBridge) shadowOf(page).getJavascriptInterface("QCefClient");
        bridge.invokeMethod("GetClassInfo");
        waitFor("the class info", () -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("'GetClassInfo'"));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript(), shadowOf(page).getLastEvaluatedJavascript().contains("\"success\":true"));
        bridge.invokeMethod("GetClassState");
        waitFor("the class state", () -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("'GetClassState'"));
        String script = shadowOf(page).getLastEvaluatedJavascript();
        String state = JsonParser.parseString(script.substring(script.indexOf(',') + 1, script.length() - 1)).getAsJsonObject().get("value").getAsString();
        bridge.invokeMethod("SetClassState", state);
        VideoView video = (VideoView) ((ViewGroup) teacherPlayer(classroom.getWindow().getDecorView())).getChildAt(0);
        assertTrue(shadowOf(video).getVideoPath(), new File(shadowOf(video).getVideoPath()).exists());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // A device plays the 3 s video; its last timer report comes within the last second.
        shadowOf(video).setDuration(3000);
        video.seekTo(2500);
        advance(1000);
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        AtomicBoolean exited = new AtomicBoolean();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The classroom ends its own process (":course"), on each of its reporting paths;
                // the test's process goes on until the test ends.
                exited.set(true);
                throw new SecurityException("the course process exits");
            }
        });
        bridge.invokeMethod("Close", "1");
        waitFor("the classroom's process to end", exited::get);
        assertTrue(classroom.isFinishing());
    }

    @After
    public void hostMayExitAgain() {
        System.setSecurityManager(null);
    }

    /** The player the classroom makes for the teacher (the layout's own player plays the page's media). */
    private static View teacherPlayer(View view) {
        if (view instanceof BaseVideoView && view.getId() != R.id.videoView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = teacherPlayer(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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
        grantClassroomPermissions();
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

    /**
     * Chinese AI courses: "study" on a lesson card downloads it into the "-ai" folder its classroom
     * loads; played to its end and closed, the lesson is done; all levels then show an unfinished
     * lesson in its card's view, whose greyed button takes no tap.
     */
    @Test
    public void chineseLessonPlayedToItsEndIsDone() {
        logIn("13800000001", "abc12345");
        grantClassroomPermissions();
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
        assertEquals("未完课", firstCardStatus(list));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_goto_study).performClick();
        followNextActivity();
        Activity classroom = followNextActivity();
        String url = shadowOf((WebView) classroom.findViewById(R.id.incourseWebView)).getLastLoadedUrl();
        assertTrue(url, new File(Uri.parse(url).getPath()).exists());
        playToTheEndAndClose(classroom);

        chinese.findViewById(R.id.iv_scroll_refresh_ai_china).performClick();
        waitFor("the lesson done", () -> "已完课".equals(firstCardStatus(list)));
        View done = list.findViewHolderForAdapterPosition(0).itemView;
        chinese.findViewById(R.id.ll_all_level_ai_china).performClick();
        shadowOf(chinese.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_level_all).performClick();
        waitFor("all levels", () -> "未完课".equals(firstCardStatus(list)));
        assertEquals(done, list.findViewHolderForAdapterPosition(0).itemView);
        assertFalse(done.findViewById(R.id.btn_look_ai_course).performClick());
    }
}
