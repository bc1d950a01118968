/*
 * Exercises the My classes screen for a logged-in user: searching by topic, rating a finished
 * class's teacher through the rate dialog, opening courseware, and sharing a class report.
 * openRateDialog brings each rating test to the same point, the second result of the "space trip"
 * search, whose bottom bar opens the fragment tagged "Rate". rate taps stars with synthetic touch
 * events at computed positions. Outcomes are read from the backend's "evaluations" array and from
 * toasts, waiting wherever a network call finishes on another thread.
 */
package com.belrotec.android.yosemite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.ui.adapter.MyClassAdapter;
import com.belrotec.android.yosemite.ui.landdialog.RateDialogFragment;
import com.belrotec.magicears.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class AfterClassTest extends AppTest {

    /** Taps the n-th star of a rating bar (28dp stars, 6dp apart, as its layout gives them). */
    private static void rate(View bar, int stars) {
        // The bar counts as 164 units wide (five 28-unit stars and four 6-unit gaps), scaled to
        // its real pixel width. Star n's centre lies at 34·(n−1)+14 units, so star 1 is at 14 and
        // star 5 at 150.
        float scale = bar.getWidth() / 164f;
        float x = scale * (34 * (stars - 1) + 14);
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point make one tap, with the up timed 50 ms after the down.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Finds the finished class of "space trip" in My classes and opens its rate dialog; returns the dialog's view. */
    private static View openRateDialog(LandMyClassActivity classes) {
        RecyclerView list = classes.findViewById(R.id.my_class_recycleView);
        MyClassAdapter adapter = (MyClassAdapter) list.getAdapter();
        // The first page must hold four classes before the search, so the search results replace a
        // loaded list instead of racing its first load.
        waitFor("the first page", () -> adapter.getData().size() == 4);
        classes.findViewById(R.id.iv_search).performClick();
        ((EditText) classes.findViewById(R.id.edt_search)).setText("space trip");
        classes.findViewById(R.id.iv_search_submit).performClick();
        waitFor("the topic's classes", () -> adapter.getData().size() == 2);
        // Scrolling to the second item and advancing 600 ms lets the list lay out that view holder
        // before it is looked up.
        list.scrollToPosition(1);
        advance(600);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_bottom).performClick();
        RateDialogFragment[] dialog = new RateDialogFragment[1];
        // The fragment is found by its "Rate" tag and is only usable once its view exists. The
        // extra 500 ms afterwards lets the dialog's delayed posts run before the caller reads its
        // views.
        waitFor("the rate dialog", () -> (dialog[0] = (RateDialogFragment) classes.getSupportFragmentManager().findFragmentByTag("Rate")) != null
                && dialog[0].getView() != null);
        advance(500);
        return dialog[0].getView();
    }

    /**
     * Rate the teacher from a finished class's card: a low score wants a comment, a good one is
     * saved by the stand-in and the card no longer asks for a rating; a finished class's courseware
     * (查看课件 → 直播课, with its resource package) comes down and opens the classroom to look at.
     */
    @Test
    public void ratesTheTeacherOfAFinishedClass() {
        logIn("13800000001", "abc12345");
        LandMyClassActivity classes = Robolectric.buildActivity(LandMyClassActivity.class).setup().get();
        View content = openRateDialog(classes);
        RecyclerView list = classes.findViewById(R.id.my_class_recycleView);
        MyClassAdapter adapter = (MyClassAdapter) list.getAdapter();
        // A two-star teacher score with no comment must be refused with the too-short-comment
        // toast, so a low score needs text.
        rate(content.findViewById(R.id.rb_rate_teacher), 2);
        content.findViewById(R.id.tv_rate_submit).performClick();
        assertEquals(classes.getString(R.string.rate_comment_too_short), ShadowToast.getTextOfLatestToast());

        rate(content.findViewById(R.id.rb_rate_teacher), 5);
        rate(content.findViewById(R.id.rb_rate_network), 4);
        advance(100);
        // After the 5-star teacher score and the 100 ms advance, the tag text 耐心 must be visible
        // in the dialog.
        assertTrue(texts(content).contains("耐心"));
        content.findViewById(R.id.tv_rate_submit).performClick();
        waitFor("the saved rating", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = null;
        // The loop keeps the last evaluation stored for course c1006, the class just rated.
        for (JsonElement e : HostApplication.server.state("evaluations").getAsJsonArray()) {
            if (e.getAsJsonObject().get("courseId").getAsString().equals("c1006")) {
                saved = e.getAsJsonObject();
            }
        }
        assertEquals(5, saved.get("teacherScore").getAsInt());
        assertEquals(4, saved.get("networkScore").getAsInt());
        // The rated card at adapter position 1 must now be marked evaluated.
        assertTrue(adapter.getData().get(1).evaluated);

        // Registering block counts for the courses directory gives StatFs a free-space figure for
        // that path before the courseware is fetched.
        ShadowStatFs.registerStats(AppHelper.getCoursesDir(), 1_000_000, 1_000_000, 1_000_000); // about 4 GB free
        ((EditText) classes.findViewById(R.id.edt_search)).setText("my family");
        classes.findViewById(R.id.iv_search_submit).performClick();
        waitFor("the class with courseware", () -> adapter.getData().size() == 1);
        advance(600);
        // The single result's right-hand button opens a dialog. Its live-class entry must start an
        // activity whose intent carries preview=true.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_live).performClick();
        assertTrue(followNextActivity().getIntent().getBooleanExtra("preview", false));
    }

    /** The teacher rated 5 with a tag picked, then lowered to 2 (the tags hide): the saved rating holds no teacher tags. */
    @Test
    public void aLoweredTeacherScoreSavesNoTeacherTags() {
        logIn("13800000001", "abc12345");
        LandMyClassActivity classes = Robolectric.buildActivity(LandMyClassActivity.class).setup().get();
        View content = openRateDialog(classes);

        rate(content.findViewById(R.id.rb_rate_teacher), 5);
        advance(100);
        // The tag is picked at 5 stars and the score is then lowered to 2, so the saved rating
        // shows whether a hidden tag is dropped.
        withText(content.findViewById(R.id.rv_rate_teacher_tags), "耐心").performClick();
        rate(content.findViewById(R.id.rb_rate_teacher), 2);
        rate(content.findViewById(R.id.rb_rate_network), 4);
        ((EditText) content.findViewById(R.id.et_rate_input)).setText("老师今天讲得太快了，没跟上");
        content.findViewById(R.id.tv_rate_submit).performClick();
        waitFor("the saved rating", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray saved = HostApplication.server.state("evaluations").getAsJsonArray();
        // The newest saved evaluation is the last element of the array.
        JsonObject rating = saved.get(saved.size() - 1).getAsJsonObject();
        assertEquals(2, rating.get("teacherScore").getAsInt());
        assertEquals(new JsonArray(), rating.get("teacherTags"));
    }

    /** Class report: the stand-in's report image shows, and sharing it to a WeChat chat saves it for WeChat to send. */
    @Test
    public void sharesTheClassReport() throws Exception {
        logIn("13800000001", "abc12345");
        // The report URL is taken from the first AI course in the backend data, with its {host}
        // placeholder replaced by the running server's URL so the image loads from it.
        String report = HostApplication.server.state("aiCourses").getAsJsonArray().get(0).getAsJsonObject()
                .get("report").getAsString().replace("{host}", HostApplication.server.url());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassReportActivity.class);
        intent.putExtra("key_report_url", report); // as the AI class's info screen opens it
        ClassReportActivity activity = Robolectric.buildActivity(ClassReportActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.reportImg);
        waitFor("the report image", () -> image.getDrawable() != null);

        // The shared image is expected as class_report.png in the activity's external files
        // directory. Its length turning positive shows that the file was written.
        File shared = new File(activity.getExternalFilesDir(null), "class_report.png");
        activity.findViewById(R.id.shareBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.wxSession).performClick();
        waitFor("the image saved for WeChat", () -> shared.length() > 0);
        assertFalse(dialog.isShowing());
    }
}
