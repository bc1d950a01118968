package com.belrotec.android.yosemite.ui.preview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.models.preview.PreviewResult;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.utils.CourseLauncher;
import com.belrotec.magicears.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public class PreviewTest extends AppTest {

    private static boolean scoreKept(int courseMapId) {
        JsonElement records = HostApplication.server.state("records");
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
        PreviewResult result = ApiServices.getBaseItemService().getPreviewInfo(2, 3, 3, 1, 10001, "").blockingFirst().getResult();
        CourseLauncher.startPreview(Robolectric.buildActivity(Activity.class).setup().get(), result, "My Pets");
        Activity preview = followNextActivity();
        assertTrue(texts(preview.getWindow().getDecorView()).contains("cat"));

        waitFor("the reference clip", () -> preview.findViewById(R.id.record_button).isClickable());
        preview.findViewById(R.id.record_button).performClick();
        waitFor("the score at the stand-in", () -> {
            advance(1000);
            return scoreKept(30031);
        });
    }
}
