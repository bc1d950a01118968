/*
 * Runs a whole class review: after logging in, the review group for key c1001 is loaded through
 * ReviewManager, the review screen is started via CourseLauncher, and its four parts are answered
 * in the order choose, follow-read, make-sentence, role-play. Media clips are given 200 ms so
 * playback ends under advance(). The record the server stores is checked last, once it carries a
 * mark.
 */
package com.belrotec.android.yosemite.ui.preview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.ui.review.ReviewManager;
import com.belrotec.android.yosemite.utils.CourseLauncher;
import com.belrotec.magicears.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MEReviewTest extends AppTest {

    /**
     * Review: the class's questions load; the right choice earns three stars in the total; once all
     * four are answered the record reaches the stand-in with the mean score as its mark.
     */
    @Test
    public void reviewEarnsStarsAndSubmitsItsMark() {
        logIn("13800000001", "abc12345");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // A one-element array lets the anonymous callback set a flag the waitFor lambda can read.
        boolean[] ready = new boolean[1];
        ReviewManager.getInstance().initReviewByKey("c1001", new ReviewManager.ReviewCallback() {
            @Override
            public void onLoadingChanged(boolean loading) {
            }

            @Override
            public void onGroupReady(int level, int unit, int lesson, int courseType) {
            }

            @Override
            public void onGroupKeyReady(String key) {
                ready[0] = true;
            }
        });
        // The screen is launched only after onGroupKeyReady; the other callbacks are not needed
        // here.
        waitFor("the review group", () -> ready[0]);
        // A bare activity is set up only to start the review from, and followNextActivity picks up
        // what it launched.
        CourseLauncher.startMeReview(Robolectric.buildActivity(Activity.class).setup().get(), "c1001", "My Family");
        Activity review = followNextActivity();
        RecyclerView questions = review.findViewById(R.id.selectView);
        assertEquals(4, questions.getAdapter().getItemCount());
        // RecyclerView creates view holders only after measure and layout, so without them the
        // holder lookup returns null.
        questions.measure(0, 0);
        questions.layout(0, 0, 2000, 200);
        questions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icon_image).performClick();

        // The choices become clickable only once the question has loaded, so they are tapped after
        // the wait.
        waitFor("the choices", () -> review.findViewById(R.id.choose_option1).isClickable());
        review.findViewById(R.id.choose_option1).performClick();
        review.findViewById(R.id.confirm_button).performClick();
        assertEquals("3", ((TextView) review.findViewById(R.id.scoreStarView).findViewById(R.id.score_text)).getText().toString());

        // the rest in the order the app jumps to: follow-read, make-sentence, role-play
        review.findViewById(R.id.chooseView).findViewById(R.id.next_button).performClick();
        View read = review.findViewById(R.id.followReadView);
        // Each poll advances 500 ms so clips and timers can finish until recording is allowed.
        waitFor("follow-read", () -> { advance(500); return read.findViewById(R.id.record_button).isClickable(); });
        read.findViewById(R.id.record_button).performClick();
        waitFor("its score", () -> { advance(500); return read.findViewById(R.id.next_button).isClickable(); });
        read.findViewById(R.id.next_button).performClick();
        View sentence = review.findViewById(R.id.sentenceView);
        // The sentence's pieces carry the ids 0 to 3 and are tapped in that order.
        for (int i = 0; i < 4; i++) {
            sentence.findViewById(i).performClick();
        }
        sentence.findViewById(R.id.next_button).performClick();
        View roles = review.findViewById(R.id.rolePlayView);
        waitFor("role-play", () -> { advance(500); return roles.findViewById(R.id.record_button).isClickable(); });
        roles.findViewById(R.id.record_button).performClick();
        waitFor("its score", () -> { advance(500); return roles.findViewById(R.id.next_button).isClickable(); });
        roles.findViewById(R.id.next_button).performClick();
        // The record is submitted after the last part, so the server state is polled until a mark
        // is present.
        waitFor("the submitted record", () -> String.valueOf(HostApplication.server.state("reviewRecords")).contains("\"mark\""));
        JsonObject record = HostApplication.server.state("reviewRecords").getAsJsonArray().get(0).getAsJsonObject();
        int total = 0;
        for (JsonElement detail : record.getAsJsonArray("details")) {
            total += detail.getAsJsonObject().getAsJsonObject("content").get("score").getAsInt();
        }
        // Integer division truncates the mean, e.g. scores 3, 3, 2 and 2 sum to 10 and 10 / 4
        // gives a mark of 2.
        assertEquals(total / 4, record.get("mark").getAsInt());
    }
}
