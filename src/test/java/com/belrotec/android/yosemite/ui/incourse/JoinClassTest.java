/*
 * Runs the live-class flows for user 10001 against the test server's courses. classOnNow picks the
 * course running at this moment, and videoViews counts SurfaceViews so a new RTC video can be
 * detected. The flows cover joining from the class list into InCourseActivity and driving the
 * page's bridge calls in order (client info, class info, state, RTC init, help, leave), refusing a
 * class that is over, the join prompt raised while a JoinClassHandleActivity is open, and opening
 * the courseware of a past class. Each joining test grants the microphone, camera and storage
 * permissions first and, except for the refusal, registers free space for the courses directory.
 */
package com.belrotec.android.yosemite.ui.incourse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.ui.LandMyClassActivity;
import com.belrotec.android.yosemite.ui.adapter.MyClassAdapter;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;
import com.belrotec.android.yosemite.ui.landdialog.CourseDetentionDialog;
import com.belrotec.android.yosemite.ui.preview.JoinClassHandleActivity;
import com.belrotec.magicears.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class JoinClassTest extends AppTest {

    /** The main user's class that is on now (data.json has two, to cover a long test run). */
    private static JsonObject classOnNow() {
        // A course counts as on now when it belongs to user 10001, has started, and has more than
        // a minute left before it ends; with an end 90 s away it is chosen, with an end 30 s away
        // it is not. When no course fits, an AssertionError stops the test.
        long now = System.currentTimeMillis();
        for (JsonElement e : HostApplication.server.state("courses").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsInt() == 10001 && c.get("startTime").getAsLong() <= now
                    && now < c.get("endTime").getAsLong() - 60_000) {
                return c;
            }
        }
        throw new AssertionError("no class on now");
    }

    private static int videoViews(android.view.View view) {
        // Each SurfaceView in the subtree counts once, so one more remote video shows as the count
        // rising by one.
        int count = view instanceof SurfaceView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += videoViews(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    /**
     * Join a live class: from the class card the courseware comes down and the classroom opens; the
     * page's calls bring the class info and state (teacher and classmates), the RTC join ends the
     * loading, a classmate joining the channel gets a video view, the page's help call lists the
     * stand-in's help issues, and leaving during the lesson asks first.
     */
    @Test
    public void joinsTheClassOnNow() throws Exception {
        logIn("13800000001", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // registerStats takes the total, free and available block counts for the path.
        ShadowStatFs.registerStats(AppHelper.getCoursesDir(), 1_000_000, 1_000_000, 1_000_000); // about 4 GB free
        JsonObject course = classOnNow();
        LandMyClassActivity classes = Robolectric.buildActivity(LandMyClassActivity.class).setup().get();
        RecyclerView list = classes.findViewById(R.id.my_class_recycleView);
        MyClassAdapter adapter = (MyClassAdapter) list.getAdapter();
        // The first page holds 4 classes.
        waitFor("the first page", () -> adapter.getData().size() == 4);
        classes.findViewById(R.id.iv_search).performClick();
        ((EditText) classes.findViewById(R.id.edt_search)).setText(course.get("topic").getAsString());
        classes.findViewById(R.id.iv_search_submit).performClick();
        waitFor("the class", () -> adapter.getData().size() == 1);
        advance(600);
        // btn_right on the single card starts the join that opens the classroom.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_right).performClick();

        InCourseActivity room = (InCourseActivity) followNextActivity();
        View screen = room.getWindow().getDecorView();
        WebView page = room.findViewById(R.id.incourseWebView);
        // The bridge is the JavaScript interface registered under QCefClient; invokeMethod stands
        // for the page calling the host.
        WebJsBridge bridge = (WebJsBridge) shadowOf(page).getJavascriptInterface("QCefClient");
        bridge.invokeMethod("GetClientInfo");
        bridge.invokeMethod("GetClassInfo");
        // The host answers each call by evaluating script that names the method, so the last
        // evaluated script shows the reply arrived.
        waitFor("the class info", () -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("'GetClassInfo'"));
        bridge.invokeMethod("GetClassState");
        waitFor("the class state", () -> texts(screen).contains("Mia"));
        // Before InitClass, the teacher and both students are shown alongside the loading message.
        assertTrue(texts(screen).containsAll(List.of("Ms. Anna", "Lily", "正在进入教室…")));

        bridge.invokeMethod("InitClass");
        // The loading message goes away once the RTC join has finished.
        waitFor("the RTC join", () -> !texts(screen).contains("正在进入教室…"));
        int before = videoViews(screen);
        // A second engine joins the channel named by the course id as uid 10003, standing for the
        // classmate.
        RtcEngine classmate = RtcEngine.create(RuntimeEnvironment.getApplication(), "peer", new IRtcEngineEventHandler() { });
        classmate.enableVideo();
        classmate.joinChannel(null, course.get("courseId").getAsString(), null, 10003);
        waitFor("the classmate's video", () -> videoViews(screen) == before + 1);
        // The extra engine leaves its channel once its video has been seen.
        classmate.leaveChannel();

        bridge.invokeMethod("Help");
        waitFor("the help list", () -> ShadowDialog.getLatestDialog() instanceof HelpListDialog);
        // Time is advanced so the dialog's issue list is filled before its texts are read.
        advance(100);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("听不到老师声音"));
        // Dismissing the help dialog keeps it from being the latest dialog when the leave
        // confirmation is awaited.
        ShadowDialog.getLatestDialog().dismiss();

        room.onBackPressed(); // during the lesson: the leave-class confirmation, whose answer goes to the page
        waitFor("the leave confirmation", () -> ShadowDialog.getLatestDialog() instanceof CourseDetentionDialog);
        // Confirming must lead to a CloseConfirmCallback reply to the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor("the answer to the page", () -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("'CloseConfirmCallback'"));
    }

    /** A class that is over cannot be joined: the courseware call is refused and its message shown. */
    @Test
    public void refusesToJoinAClassThatIsOver() {
        logIn("13800000001", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String startTime = null;
        // The loop keeps the last course with id c1001; if none matches, startTime stays null.
        for (JsonElement e : HostApplication.server.state("courses").getAsJsonArray()) {
            if (e.getAsJsonObject().get("courseId").getAsString().equals("c1001")) {
                startTime = e.getAsJsonObject().get("startTime").getAsString();
            }
        }
        LandMyClassActivity classes = Robolectric.buildActivity(LandMyClassActivity.class).setup().get();
        // Course type 1 is passed together with the past class's start time, which makes the
        // courseware call fail.
        CourseTransActivity.startForCourse(classes, startTime, 1);
        followNextActivity();
        waitFor("the refusal", () -> "课程已结束".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * While a practice screen is open, the class coming on asks to join, and joining opens the
     * classroom (JoinClassHandleActivity, the base of preview and review).
     */
    @Test
    public void offersTheClassThatComesOnDuringPractice() {
        logIn("13800000001", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(AppHelper.getCoursesDir(), 1_000_000, 1_000_000, 1_000_000);
        JsonObject course = classOnNow();
        // The practice activity is built first, so it is the screen open when the class state is
        // checked.
        JoinClassHandleActivity practice = Robolectric.buildActivity(JoinClassHandleActivity.class).setup().get();
        // Only the topic, course type and the on-now course's start and end times are filled in
        // before checkClassState runs.
        MainCourseInfo info = new MainCourseInfo(); // as the course list's timer holds it
        info.setTopic(course.get("topic").getAsString());
        info.setCourse_type(1);
        info.setStart_time(course.get("startTime").getAsLong());
        info.setEnd_time(course.get("endTime").getAsLong());
        info.checkClassState();

        waitFor("the join prompt", () -> ShadowDialog.getLatestDialog() instanceof PopupDialog);
        PopupDialog prompt = (PopupDialog) ShadowDialog.getLatestDialog();
        // The prompt must show the notice_join text, read from the activity's resources.
        assertTrue(texts(prompt.getWindow().getDecorView()).contains(practice.getString(R.string.notice_join)));
        prompt.findViewById(R.id.yesBtn).performClick();
        // Tapping yes must start InCourseActivity.
        assertTrue(followNextActivity() instanceof InCourseActivity);
    }

    /** Viewing the courseware of a past class whose lesson has a resource package downloads it and opens the classroom page. */
    @Test
    public void viewsTheCoursewareOfAPastClass() {
        logIn("13800000001", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(AppHelper.getCoursesDir(), 1_000_000, 1_000_000, 1_000_000);
        String startTime = null;
        for (JsonElement e : HostApplication.server.state("courses").getAsJsonArray()) {
            if (e.getAsJsonObject().get("courseId").getAsString().equals("c1001")) { // lesson 1-2-3-1, with a resource package
                startTime = e.getAsJsonObject().get("startTime").getAsString();
            }
        }
        // The classroom is opened directly with the class's start time, course type 1 and the
        // preview flag.
        InCourseActivity room = (InCourseActivity) start(new Intent(RuntimeEnvironment.getApplication(), InCourseActivity.class)
                .putExtra("mainCourseStartTime", startTime).putExtra("mainCourseType", 1).putExtra("preview", true));
        WebView page = room.findViewById(R.id.incourseWebView);
        // The page loaded must be demo.html under the lesson's 1-2-3-1 folder, so any other
        // lesson's folder fails the check.
        waitFor("the classroom page", () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/1-2-3-1/demo.html"));
    }
}
