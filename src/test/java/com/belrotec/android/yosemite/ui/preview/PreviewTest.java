/*
 * Tests the word preview: each test logs in, grants RECORD_AUDIO, fetches a preview with
 * getPreviewInfo and starts it via CourseLauncher, then taps record and polls the server's records
 * through scoreKept until the word's score is stored. The second test walks every word, then
 * checks the end view, the finished progress entry on the server and leaving the screen.
 * ShadowMediaPlayer's info provider sets every clip's length, so playback ends as advance() moves
 * time on.
 */
package com.belrotec.android.yosemite.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.evaluation.SoundEvalManager;
import com.belrotec.android.yosemite.models.preview.PreviewResult;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.utils.CourseLauncher;
import com.belrotec.magicears.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PreviewTest extends AppTest {

    private static boolean scoreKept(int courseMapId) {
        JsonElement records = HostApplication.server.state("records");
        // A records state that does not exist yet counts as an empty array, so the check returns
        // false before the first submission instead of throwing.
        for (JsonElement record : records == null ? new JsonArray() : records.getAsJsonArray()) {
            if ("preview".equals(record.getAsJsonObject().get("kind").getAsString())
                    && record.getAsJsonObject().get("courseMapId").getAsInt() == courseMapId) {
                return true;
            }
        }
        return false;
    }

    /** Preview: the first word shows; reading it is evaluated and its score reaches the stand-in. */
    @Test
    public void readingAWordSubmitsItsScore() {
        logIn("13800000001", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The call blocks so the result exists before launch; the second test also walks its word
        // list.
        PreviewResult result = ApiServices.getBaseItemService().getPreviewInfo(2, 3, 3, 1, 10001, "").blockingFirst().getResult();
        CourseLauncher.startPreview(Robolectric.buildActivity(Activity.class).setup().get(), result, "My Pets");
        Activity preview = followNextActivity();
        assertTrue(texts(preview.getWindow().getDecorView()).contains("cat"));

        // Recording is allowed only after the reference clip has played.
        waitFor("the reference clip", () -> preview.findViewById(R.id.record_button).isClickable());
        preview.findViewById(R.id.record_button).performClick();
        waitFor("the score at the stand-in", () -> {
            advance(1000);
            // 30031 is the courseMapId the first word's score is expected under.
            return scoreKept(30031);
        });
    }

    /** Preview: the learner reads every word and on the last taps next as soon as the score shows, before the trophy sound; the end shows, the stand-in counts the preview finished, and leaving works. */
    @Test
    public void nextOnTheLastWordFinishesThePreview() {
        logIn("13800000001", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo( // the learner's own recording plays back 5 s
                source.equals(DataSource.toDataSource(String.valueOf(SoundEvalManager.getInstance().getWavPath()))) ? 5_000 : 200, 0));
        PreviewResult result = ApiServices.getBaseItemService().getPreviewInfo(2, 3, 3, 1, 10001, "").blockingFirst().getResult();
        CourseLauncher.startPreview(Robolectric.buildActivity(Activity.class).setup().get(), result, "My Pets");
        Activity preview = followNextActivity();
        // Both views are looked up once and reused across every word.
        View record = preview.findViewById(R.id.record_button);
        View trophy = preview.findViewById(R.id.trophyStarScoreView);
        List<PreviewResult.PreviewBean.WordsAndOthersBean> words = result.getPreview().getWordsAndOthers();
        for (PreviewResult.PreviewBean.WordsAndOthersBean word : words) {
            waitFor("the reference clip", () -> {
                advance(100);
                return record.isClickable();
            });
            record.performClick();
            // The score is matched by this word's courseMapId, so a score from an earlier word
            // cannot satisfy the wait.
            waitFor("the score", () -> {
                advance(100);
                return scoreKept(word.getCourseMapId());
            });
            // The trophy is showing whenever the score has just arrived.
            assertEquals(View.VISIBLE, trophy.getVisibility());
            if (word != words.get(words.size() - 1)) { // only the last word is left before its trophy sound ends
                waitFor("the trophy sound", () -> {
                    advance(100);
                    return trophy.getVisibility() != View.VISIBLE;
                });
            }
            // On the last word this tap comes while the trophy is still visible, because that word
            // skips the wait above.
            preview.findViewById(R.id.next_button).performClick();
        }
        // The end view must be showing straight after the last next, with no time advanced.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.completeView).getVisibility());
        waitFor("the finished preview at the stand-in", () -> {
            // The first user in the server's users array is the one checked; its progress must
            // have a preview-3003 entry marked finished.
            JsonObject progress = HostApplication.server.state("users").getAsJsonArray().get(0).getAsJsonObject().getAsJsonObject("progress");
            return progress.has("preview-3003") && progress.getAsJsonObject("preview-3003").has("finished");
        });
        // Back opens the leave choice, and tapping leave must finish the preview screen.
        preview.findViewById(R.id.reviewBackLayout).performClick();
        preview.findViewById(R.id.leave_button).performClick();
        assertTrue(preview.isFinishing());
    }
}
