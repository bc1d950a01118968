package com.belrotec.android.yosemite.ui.preview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.ui.review.ReviewManager;
import com.belrotec.android.yosemite.utils.CourseLauncher;
import com.belrotec.magicears.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MEReviewTest extends AppTest {

    /** Review: the class's questions load; the right choice earns three stars in the total. */
    @Test
    public void rightChoiceEarnsThreeStars() {
        logIn("13800000001", "abc12345");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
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
        waitFor("the review group", () -> ready[0]);
        CourseLauncher.startMeReview(Robolectric.buildActivity(Activity.class).setup().get(), "c1001", "My Family");
        Activity review = followNextActivity();
        RecyclerView questions = review.findViewById(R.id.selectView);
        assertEquals(4, questions.getAdapter().getItemCount());
        questions.measure(0, 0);
        questions.layout(0, 0, 2000, 200);
        questions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icon_image).performClick();

        waitFor("the choices", () -> review.findViewById(R.id.choose_option1).isClickable());
        review.findViewById(R.id.choose_option1).performClick();
        review.findViewById(R.id.confirm_button).performClick();
        assertEquals("3", ((TextView) review.findViewById(R.id.scoreStarView).findViewById(R.id.score_text)).getText().toString());
    }
}
