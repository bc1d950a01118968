/*
 * Drives the two consent flows: a newly registered user's protocol dialog on LandMainActivity, and
 * the logged-out privacy dialog on MainActivity. Results are read from the backend's stored state
 * through HostApplication.server, so the checks see what the app sent and not only what it shows.
 * The main field is set by privacyDialog and read afterwards by the test that expects the app to
 * close, so that helper must run first in any test that uses main.
 */
package com.belrotec.android.yosemite.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.ui.LandMainActivity;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.login.Accounts;
import com.belrotec.android.yosemite.ui.webview.GlobalWebActivity;
import com.belrotec.magicears.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ProtocolTest extends AppTest {

    /**
     * Scans the backend's "users" array for the matching userId and returns that user's "pacts"
     * object. An unknown id fails the test instead of returning null.
     */
    private static JsonObject pactsOf(int userId) {
        for (JsonElement user : HostApplication.server.state("users").getAsJsonArray()) {
            if (user.getAsJsonObject().get("userId").getAsInt() == userId) {
                return user.getAsJsonObject().getAsJsonObject("pacts");
            }
        }
        throw new AssertionError("no user " + userId);
    }

    @Test
    public void newProtocolsAreShownOpenedAndAgreed() {
        Accounts.freshDialogQueue();
        Accounts.registerNewUser();
        Robolectric.buildActivity(LandMainActivity.class).setup();
        Dialog dialog = Accounts.protocolDialog();
        TextView content = dialog.findViewById(R.id.contentText);
        assertTrue(content.getText().toString().contains("儿童隐私政策"));
        // The dialog text must carry exactly three clickable spans. links[1] is the one expected
        // to open the privacy page, so reordering the links in the text would break the URL and
        // title checks below.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        // Clearing earlier started activities makes getNextStartedActivity return the page the
        // link click launches, not an activity queued during setup.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        links[1].onClick(content);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GlobalWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(HostApplication.server.url() + "/pages/privacy.html", page.getStringExtra("key_web_url"));
        assertEquals("隐私政策", page.getStringExtra("key_web_title"));
        dialog.findViewById(R.id.yesBtn).performClick();
        // The agreement is sent to the backend, so the test waits for the dialog to close before
        // reading the stored pacts.
        waitFor("the agreement", () -> !dialog.isShowing());
        JsonObject agreed = pactsOf(UserManager.getInstance().getUserId());
        // Once the user agrees, the backend holds 2 for protocol "001" and 1 for "003" under the
        // logged-in user's id.
        assertEquals(2, agreed.get("001").getAsInt());
        assertEquals(1, agreed.get("003").getAsInt());
    }

    private Activity main;

    /** Logged out on a device that never agreed nor logged in: MainActivity asks, and the first "disagree" asks again. */
    private Dialog privacyDialog() {
        // Clearing the session and both flags makes MainActivity treat the device as one that
        // never agreed and never logged in, which is what shows the privacy dialog on setup.
        UserManager.getInstance().clearSession();
        GlobalPrefs.getGlobalPrefs().putBoolean("license_agreed", false);
        GlobalPrefs.getGlobalPrefs().putBoolean("use_to_login", false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        // The first refusal does not dismiss the dialog. It switches the same dialog to a second
        // prompt, whose title is checked here.
        dialog.findViewById(R.id.noBtn).performClick();
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.titleText)).getText().toString());
        return dialog;
    }

    @Test
    public void privacyDisagreeAsksAgainThenAgreeIsKept() {
        Dialog dialog = privacyDialog();
        dialog.findViewById(R.id.yesBtn).performClick();
        assertEquals("用户协议与隐私政策", ((TextView) dialog.findViewById(R.id.titleText)).getText().toString());
        Accounts.click(dialog.findViewById(R.id.yesBtn));
        assertFalse(dialog.isShowing());
        assertTrue(GlobalPrefs.getGlobalPrefs().getBoolean("license_agreed", false));
    }

    @Test
    public void privacyDisagreedTwiceClosesTheApp() {
        Dialog dialog = privacyDialog();
        // A second refusal dismisses the dialog and finishes MainActivity, which is read through
        // the main field that privacyDialog set.
        Accounts.click(dialog.findViewById(R.id.noBtn));
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }
}
