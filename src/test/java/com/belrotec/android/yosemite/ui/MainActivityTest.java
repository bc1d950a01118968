/*
 * Drives MainActivity through Robolectric after logging a user in with logIn, then polls with
 * waitFor until text that arrives from the server shows on screen. Views are found by their exact
 * shown text through find and findIn; click then taps the nearest clickable ancestor, and clickRow
 * taps the row directly under a RecyclerView. Several steps save the intent an activity start
 * produced, or read the server's stored state with HostApplication.server.state, to check what the
 * screens sent. Every test logs in before the activity is built, so the screen is set up with that
 * user's session.
 */
package com.belrotec.android.yosemite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.ui.preview.MEReviewActivity;
import com.belrotec.android.yosemite.ui.review.ReviewActivity;
import com.belrotec.magicears.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    /** Course lists, the math page with the user's token, course info, then settings: user info, edit the nickname, which the server keeps. */
    @Test
    public void listsCoursesAndRenamesTheUser() {
        logIn("13800000003", "mia12345");
        // setup() takes the activity through create, start and resume and makes its window
        // visible, so the decor view holds the laid-out tabs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Both course titles must be present, so a single list having loaded is not enough; the
        // lists arrive asynchronously, which is why this polls instead of asserting once.
        waitFor("the course lists", () -> texts(root).contains("At the Zoo") && texts(root).contains("My Family"));
        waitFor("the math banner", () -> activity.findViewById(R.id.iv_header).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.iv_header).performClick();
        waitFor("the math page with the user's token", () -> {
            // The WebView sits inside the popup that the banner tap opens, so it can be null on
            // early polls, hence the null check below.
            WebView page = activity.findViewById(R.id.popup).findViewById(R.id.webView);
            // The trailing "&" in the match means the whole token value must be followed by
            // another parameter, so a longer token with this one as a prefix does not pass.
            return page != null && String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("token=6db94b862d01d09e0c90ab521cb050b9&");
        });
        activity.onBackPressed();
        clickRow(root, "My Family");
        waitFor("the course info", () -> texts(root).contains("查看课件"));
        activity.findViewById(R.id.class_cardview).performClick();
        // The latest dialog is the one the class card just opened; its texts are read from its own
        // window, not from the activity's root.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("课程已结束"));
        // The microphone permission is granted only after the class card step and before the
        // review card is tapped.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.review_cardview).performClick();
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals; getNextStartedActivity removes the intent it returns,
        // so the first non-null one has to be stored.
        Intent[] review = new Intent[1];
        waitFor("the review", () -> (review[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MEReviewActivity.class.getName(), review[0].getComponent().getClassName());
        assertEquals("My Family", review[0].getStringExtra("topic"));
        activity.onBackPressed();
        // Time is moved on by 1000 after leaving the review, before the settings tab is clicked.
        advance(1000);

        click(root, "设置");
        waitFor("the user panel", () -> texts(root).contains("学号：10003"));
        // The first click on the name opens the user info; the second click, on the same name
        // inside that info, opens the nickname list.
        click(root, "Mia");
        waitFor("the user info", () -> texts(root).contains("2017-02-20") && texts(root).contains("女"));
        click(root, "Mia");
        waitFor("the nickname list", () -> texts(root).contains("Anna"));
        click(root, "Anna");
        click(root, "确定");
        waitFor("the stored nickname", () -> {
            // Looks up user 10003, the id the settings panel showed, in the server's users array;
            // if no entry matches, the lambda returns false and waitFor keeps polling.
            for (JsonElement user : HostApplication.server.state("users").getAsJsonArray()) {
                if (user.getAsJsonObject().get("userId").getAsInt() == 10003) {
                    return "Anna".equals(user.getAsJsonObject().get("nick_name").getAsString());
                }
            }
            return false;
        });
        // The 确定 button disappearing shows the nickname picker has closed, and the new name must
        // then be visible.
        waitFor("the user info to show it", () -> !texts(root).contains("确定") && texts(root).contains("Anna"));
    }

    /** A trial user: the current list answers 2005 (the audition tip), the finished list is an empty list. */
    @Test
    public void trialUserSeesTheAuditionTip() {
        logIn("13800000002", "tom12345");
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        // Both messages must show at once: one for the current list and one for the empty finished
        // list.
        waitFor("both lists", () -> texts(root).contains("还没有试听课，快去预约吧") && texts(root).contains("暂时没有已完成的课程"));
    }

    /** The AI course tab that setupTabs prepares is shown and lists the AI courses; its 公众号 row opens the wechat page. */
    @Test
    public void aiTabListsAiCourses() {
        logIn("13800000001", "abc12345");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.navigationBar);
        // Tab index 1 is the AI course tab.
        tabs.getTabAt(1).select();
        waitFor("the AI courses", () -> texts(activity.getWindow().getDecorView()).contains("AI Hello"));
        View row = withText(activity.getWindow().getDecorView(), "AI Hello");
        // Climbs from the text view through its parents until it reaches the list that holds it,
        // so the list's adapter and scrolling can be used.
        while (!(row instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row;
        waitFor("the last page's 公众号 row", () -> {
            // Each poll scrolls to the last item the adapter holds and then advances time so the
            // scroll runs; if more items load, the next poll scrolls further, until the 公众号 row is
            // on screen.
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            advance(1000);
            return texts(list).contains("公众号");
        });
        clickRow(activity.getWindow().getDecorView(), "公众号");
        // The web page start is read from the activity's shadow here, while the first test reads
        // starts from the application's shadow.
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The expected URL is built from the test server's own address, so the check does not
        // depend on a fixed host.
        assertEquals(HostApplication.server.url() + "/pages/wechat.html", page.getStringExtra("key_web_url"));
    }

    /** An AI course's page: with the microphone allowed, its review entry opens that lesson's review. */
    @Test
    public void aiCourseReviewEntryOpensTheLessonReview() {
        logIn("13800000001", "abc12345");
        // Here the microphone permission is granted before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.navigationBar)).getTabAt(1).select();
        waitFor("the AI courses", () -> texts(activity.getWindow().getDecorView()).contains("AI Numbers"));
        clickRow(activity.getWindow().getDecorView(), "AI Numbers");
        // reviewButton only exists once the course page has been shown, so its presence is the
        // signal that the page loaded.
        waitFor("the course page", () -> activity.findViewById(R.id.reviewButton) != null);
        activity.findViewById(R.id.reviewButton).performClick();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
        // The default of 0 means a missing key_lesson extra fails the check instead of matching by
        // accident.
        assertEquals(2, review.getIntExtra("key_lesson", 0));
    }

    /** Clicks the shown view with the text, or its nearest clickable parent. */
    static void click(View root, String text) {
        // find throws when nothing shows the text, so the loop always starts from a real view.
        View target = find(root, text);
        // Climbs parents until one is clickable; a plain TextView inside a clickable container
        // gives the click to that container.
        while (!target.isClickable()) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** Clicks the list row that shows the text. */
    static void clickRow(View root, String text) {
        View target = find(root, text);
        // Stops at the view whose parent is the RecyclerView, which is the row's item view that
        // carries the row click listener.
        while (!(target.getParent() instanceof RecyclerView)) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    private static View find(View root, String text) {
        View found = findIn(root, text);
        if (found == null) {
            // The error lists every text under the root, which shows what the screen held when the
            // lookup failed.
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        return found;
    }

    private static View findIn(View view, String text) {
        // Hidden or gone views are skipped with their whole subtree, so text in an invisible
        // layout never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals requires the whole text to match, so "Mia" does not match "Mia (10003)".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are scanned from last to first, so when two views show the same text, the
            // one added later and drawn on top, such as a dialog's, is returned.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = findIn(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
