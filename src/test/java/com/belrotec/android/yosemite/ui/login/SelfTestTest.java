/*
 * Checks the profile facts a learner gives and that they reach the server: the self test shown
 * before login when the app counts as not yet started, the level dialog a newly registered user
 * sees after agreeing to the protocols, and a nickname picked from the assets dialog. Uploads
 * happen after the UI acts, so each check polls with waitFor and then reads the saved user back
 * from the server's users state through user().
 */
package com.belrotec.android.yosemite.ui.login;

import static com.belrotec.android.yosemite.ui.login.Accounts.click;
import static com.belrotec.android.yosemite.ui.login.Accounts.tapLogin;
import static com.belrotec.android.yosemite.ui.login.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;


import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.ui.LandMainActivity;
import com.belrotec.android.yosemite.ui.landdialog.SelectNameDialog;
import com.belrotec.android.yosemite.ui.landdialog.UserAssetsDialog;
import com.belrotec.android.yosemite.ui.landdialog.UserSimpleLevelDialog;
import com.belrotec.magicears.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SelfTestTest extends AppTest {

    /**
     * Linear search of the server's users by userId; a miss fails the test with an AssertionError,
     * so callers never get null.
     */
    private static JsonObject user(int userId) {
        for (JsonElement user : HostApplication.server.state("users").getAsJsonArray()) {
            if (user.getAsJsonObject().get("userId").getAsInt() == userId) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + userId);
    }

    /** Taps a grid cell as the grid's own row view would (the adapters bind the click per row). */
    private static void tapCell(View root, int gridId, int position) {
        GridView grid = root.findViewById(gridId);
        // The adapter may fill after the dialog opens, so the wait needs a count above the
        // position, e.g. position 2 needs at least three items.
        waitFor("the grid's items", () -> grid.getAdapter().getCount() > position);
        // A null convertView makes the adapter build and bind a fresh row, and that row is clicked
        // after the throttle delay.
        click(grid.getAdapter().getView(position, null, grid));
    }

    @Test
    public void selfTestAgeAndLevelAreSavedAfterCodeLogin() {
        String phone = Accounts.freshPhone();
        LoginActivity login = Accounts.openLogin(false).get();
        // With first_started false the login panel stays hidden until the self test is done.
        assertEquals(View.GONE, login.findViewById(R.id.loginPanel).getVisibility());
        click(login.findViewById(R.id.nextStep_btn));
        click(login.findViewById(R.id.level_btn_3));
        // The next button is looked up inside selectLevelView because the screen has more than one
        // view with that id.
        click(login.findViewById(R.id.selectLevelView).findViewById(R.id.nextStep_btn));
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginPanel).getVisibility());
        type(login, R.id.phoneInput, phone);
        click(login.findViewById(R.id.sendCodeButton));
        waitFor("the code", () -> HostApplication.server.sentCode(phone) != null);
        type(login, R.id.verifyCodeInput, HostApplication.server.sentCode(phone));
        tapLogin(login);
        waitFor("the login", () -> UserManager.getInstance().isLoggedIn());
        // The level is uploaded after login, so the test waits for proficiencyType before reading
        // the saved user.
        waitFor("the level upload", () -> user(UserManager.getInstance().getUserId()).has("proficiencyType"));
        JsonObject saved = user(UserManager.getInstance().getUserId());
        // level_btn_3 picked in the self test arrives as proficiencyType 3.
        assertEquals(3, saved.get("proficiencyType").getAsInt());
        assertEquals("2006-7", saved.get("birth_date").getAsString());
        int userId = UserManager.getInstance().getUserId();
        // The first-login event is matched by this user's id because earlier tests may have left
        // events from other users.
        waitFor("the first-login record", () -> {
            for (JsonElement event : HostApplication.server.state("events").getAsJsonArray()) {
                if (event.getAsJsonObject().get("userId").getAsInt() == userId
                        && event.toString().contains("first_login_app")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void newUserGivesNameBirthdayAndLevelInLevelDialog() {
        // The guide video a new user gets next plays on the device (half a second long).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The protocol and level dialogs must queue from empty, or earlier tests' dialogs could
        // keep the level dialog from appearing.
        Accounts.freshDialogQueue();
        Accounts.registerNewUser();
        LandMainActivity main = Robolectric.buildActivity(LandMainActivity.class).setup().get();
        // A new user agrees to the protocols first; the level dialog waits behind that one.
        click(Accounts.protocolDialog().findViewById(R.id.yesBtn));
        // shown waits until the level dialog has a view, which only happens after the protocol
        // dialog is answered.
        View dialog = Accounts.shown(main, UserSimpleLevelDialog.class).getView();
        click(dialog.findViewById(R.id.tv_name_value));
        // Picking the first suggested name fills the input, whose text is kept to compare with
        // what is saved.
        tapCell(dialog, R.id.rv_select_name, 0);
        String name = ((TextView) dialog.findViewById(R.id.et_input_student_name)).getText().toString();
        click(dialog.findViewById(R.id.tv_save_name));
        click(dialog.findViewById(R.id.tv_birthday_value));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The short advance lets the date chosen in the picker reach the birthday field before the
        // level grid is used.
        advance(10);
        tapCell(dialog, R.id.gv_simple_levels, 1);
        // With name, birthday and level all filled, submit has to be enabled.
        assertTrue(dialog.findViewById(R.id.tv_submit).isEnabled());
        click(dialog.findViewById(R.id.tv_submit));
        waitFor("the saved name", () -> name.equals(UserManager.getInstance().getUserName()));
        JsonObject saved = user(UserManager.getInstance().getUserId());
        assertEquals(name, saved.get("nick_name").getAsString());
        assertEquals(1, saved.get("level").getAsInt());
        // The birthday text on screen and the saved birth_date must be the same string.
        assertEquals(((TextView) dialog.findViewById(R.id.tv_birthday_value)).getText().toString(), saved.get("birth_date").getAsString());
    }

    @Test
    public void nicknamePickedFromListIsSaved() {
        Accounts.registerNewUser();
        LandMainActivity main = Robolectric.buildActivity(LandMainActivity.class).setup().get();
        waitFor("the user info", () -> {
            advance(100);
            // Polls until the loaded user info reports gender 0, which the test takes as the sign
            // it has arrived.
            return UserManager.getInstance().getGender() == 0;
        });
        click(main.findViewById(R.id.rl_asssets));
        View assets = Accounts.shown(main, UserAssetsDialog.class).getView();
        click(assets.findViewById(R.id.tv_name));
        View names = Accounts.shown(main, SelectNameDialog.class).getView();
        tapCell(names, R.id.rv_select_name, 2);
        String name = ((TextView) names.findViewById(R.id.et_input_student_name)).getText().toString();
        click(names.findViewById(R.id.tv_save_name));
        // Waits until the server's nick_name equals the name the third list entry put into the
        // input.
        waitFor("the saved name", () -> name.equals(user(UserManager.getInstance().getUserId()).get("nick_name").getAsString()));
    }
}
