/*
 * Drives the AI English practice flow under Robolectric. It logs in, grants audio, camera and
 * storage permissions, and opens the English card list. It clicks the first card's practise button
 * and follows into the next activity. It then keeps advancing time until the server state records
 * an answer to question 8011 and a ReviewCompleteDialog is showing.
 */
package com.belrotec.android.yosemite.ui.review;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.ui.adapter.AIAdapter;
import com.belrotec.android.yosemite.ui.aicourse.AIEnglishActivity;
import com.belrotec.magicears.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ReviewTest extends AppTest {

    /**
     * Scans the answers array of every record in the server's reviewRecords state for the given
     * question id. When that state is null, the question counts as not answered.
     */
    private static boolean answered(int questionId) {
        JsonElement records = HostApplication.server.state("reviewRecords");
        if (records != null) {
            for (JsonElement record : records.getAsJsonArray()) {
                for (JsonElement answer : record.getAsJsonObject().getAsJsonArray("answers")) {
                    if (answer.getAsJsonObject().get("questionId").getAsInt() == questionId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * AI practice: "practise" on a finished English card opens it; the follow-read page plays,
     * records and scores by itself; the answer reaches the stand-in and the done dialog shows.
     */
    @Test
    public void aiPracticeReadsSubmitsAndCompletes() {
        logIn("13800000001", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media source reports a 200 ms duration with no preparation delay, so each sound
        // the follow-read page plays ends soon after it starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        AIEnglishActivity english = Robolectric.buildActivity(AIEnglishActivity.class).setup().get();
        RecyclerView list = english.findViewById(R.id.my_class_recycleView_ai_english);
        waitFor("the English cards", () -> ((AIAdapter) list.getAdapter()).getData().size() > 0);
        // The list is not laid out by a window here. Measuring and laying it out by hand creates
        // the holder for position 0, so findViewHolderForAdapterPosition can return it.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 600);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_look_ai_course).performClick();
        followNextActivity();
        // Each poll moves time on by 500 ms, so the page's playing, recording and scoring steps
        // can run before the answer is checked again.
        waitFor("the submitted answer", () -> {
            advance(500);
            return answered(8011);
        });
        waitFor("the done dialog", () -> {
            advance(500);
            return ShadowDialog.getLatestDialog() instanceof ReviewCompleteDialog && ShadowDialog.getLatestDialog().isShowing();
        });
    }
}
