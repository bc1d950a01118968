/*
 * Drives the login screen end to end: each test opens it through the splash with
 * Accounts.openLogin, fills fields with Accounts.type, taps through the throttled Accounts.click,
 * then checks the next started activity, the UserManager session and the state
 * HostApplication.server has recorded. Server replies arrive asynchronously, so outcomes that
 * depend on them are polled with waitFor, while checks made before any request goes out are
 * asserted at once. UserManager's region settings are static and shared by every test in the JVM,
 * so an @After hook puts them back to the China values after each test.
 */
package com.belrotec.android.yosemite.ui.login;

import static com.belrotec.android.yosemite.ui.login.Accounts.click;
import static com.belrotec.android.yosemite.ui.login.Accounts.openLogin;
import static com.belrotec.android.yosemite.ui.login.Accounts.tapLogin;
import static com.belrotec.android.yosemite.ui.login.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.ui.LandMainActivity;
import com.belrotec.android.yosemite.ui.landdialog.UserAssetsDialog;
import com.belrotec.magicears.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * Runs after every test, pass or fail, so a region chosen in one test never applies to the
     * next.
     */
    @After
    public void backToChina() {
        // These four statics work as one set: the regex wants the "86-" prefix and an 11-digit
        // number starting with 1, e.g. "86-13800000001", which agrees with phoneLength 11.
        UserManager.defaultCountryCode = "+86";
        UserManager.countryCode = "CN";
        UserManager.phoneRegex = "^86-1\\d{10}$";
        UserManager.phoneLength = 11;
    }

    @Test
    public void passwordLoginOpensMainScreen() {
        // openLogin(true) marks the app as already started, so the login panel shows without the
        // self test.
        Activity login = openLogin(true).get();
        // No phone number on this device: no one-key entry.
        assertEquals(View.GONE, login.findViewById(R.id.quickLoginText).getVisibility());
        // This phone and password "abc12345" belong to an account the server already holds; the
        // test expects its user id to be 10001.
        type(login, R.id.phoneInput, "13800000001");
        // The switch moves the screen to password mode before the password field is filled.
        click(login.findViewById(R.id.loginSwitch));
        type(login, R.id.passwordInput, "abc12345");
        // tapLogin ticks the agreement box first; without it the app stops at the agreement toast,
        // as loginShowsWhyItRefuses checks.
        tapLogin(login);
        assertTrue(followNextActivity() instanceof LandMainActivity);
        assertEquals(10001, UserManager.getInstance().getUserId());
        // The report reaches the server some time after the main screen opens, so the events state
        // is polled until a client_login entry has data with success true; (?s) lets .* run across
        // line breaks in the JSON.
        waitFor("the login report", () -> String.valueOf(HostApplication.server.state("events"))
                .matches("(?s).*\"client_login\"[^}]*\"data\":\\{\"success\":true.*"));
    }

    /** The carrier's one-key sign-in (stand-in: the device's line-1 number): an unknown number is refused, a user's logs in. */
    @Test
    public void oneKeyLoginOpensMainScreen() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // freshPhone gives a number the server is very unlikely to know, so the first one-key
        // attempt must be refused.
        shadowOf(phone).setLine1Number(Accounts.freshPhone());
        Activity login = openLogin(true).get();
        View entry = login.findViewById(R.id.quickLoginText);
        // With a line-1 number on the device the entry is shown, unlike
        // passwordLoginOpensMainScreen where it is GONE.
        assertEquals(View.VISIBLE, entry.getVisibility());
        click(entry);
        waitFor("the refusal", () -> "一键登录失败，请使用其他方式登录".equals(ShadowToast.getTextOfLatestToast()));
        // Swapping in the known number and tapping again logs in the same account as the password
        // test, id 10001.
        shadowOf(phone).setLine1Number("13800000001");
        click(entry);
        assertTrue(followNextActivity() instanceof LandMainActivity);
        assertEquals(10001, UserManager.getInstance().getUserId());
    }

    @Test
    public void loginShowsWhyItRefuses() {
        Activity login = openLogin(true).get();
        type(login, R.id.phoneInput, "13800000001");
        click(login.findViewById(R.id.loginSwitch));
        type(login, R.id.passwordInput, "wrong123");
        // A plain click skips the agreement box, so the refusal is local and synchronous and can
        // be asserted without waiting.
        click(login.findViewById(R.id.loginButton));
        assertEquals("请先阅读并勾选同意协议", ShadowToast.getTextOfLatestToast());
        tapLogin(login);
        // This time the request reaches the server, whose refusal arrives later; the session must
        // stay logged out.
        waitFor("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void codeLoginRegistersNewPhone() {
        // freshPhone is "139" plus the last eight digits of System.nanoTime, e.g. 1234567890123 ns
        // gives "13967890123", so code login has to register a new user.
        String phone = Accounts.freshPhone();
        Activity login = openLogin(true).get();
        type(login, R.id.phoneInput, phone);
        click(login.findViewById(R.id.sendCodeButton));
        // The code is sent asynchronously; once the server has recorded one for this phone it can
        // be read back instead of an SMS.
        waitFor("the code", () -> HostApplication.server.sentCode(phone) != null);
        // A made-up code is tried first so the wrong-code toast is seen before the real login.
        type(login, R.id.verifyCodeInput, "0000");
        tapLogin(login);
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.verifyCodeInput, HostApplication.server.sentCode(phone));
        tapLogin(login);
        assertTrue(followNextActivity() instanceof LandMainActivity);
        // Registration is proven by the new phone appearing in the server's users state.
        assertTrue(HostApplication.server.state("users").toString().contains("\"phone\":\"" + phone + "\""));
    }

    @Test
    public void chosenCountryCodeLogsInHongKongUser() {
        // The controller is kept because the result from the country screen has to be delivered
        // between pause and resume.
        ActivityController<LoginActivity> controller = openLogin(true);
        LoginActivity login = controller.get();
        click(login.findViewById(R.id.switchRegionText));
        // The region tap starts the country screen; its intent is used to build that screen here
        // so it can be picked from.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity country = Robolectric.buildActivity(SelectCountryActivity.class, pick).setup().get();
        ListView list = country.findViewById(R.id.lv_area);
        // The hot group's rows head the list: China, Hong Kong, USA.
        list.performItemClick(null, 1, 1);
        // Pausing before receiveResult and resuming after follows the lifecycle of a real return,
        // so the result lands while the login screen is paused and the label is current after
        // resume.
        controller.pause();
        shadowOf(login).receiveResult(pick, shadowOf(country).getResultCode(), shadowOf(country).getResultIntent());
        controller.resume();
        assertEquals("+852", ((TextView) login.findViewById(R.id.switchRegionText)).getText().toString());
        // Eight digits would fail the China regex, which needs 1 followed by ten digits, so this
        // login only works under the Hong Kong rules just chosen.
        type(login, R.id.phoneInput, "91234567");
        click(login.findViewById(R.id.loginSwitch));
        type(login, R.id.passwordInput, "hk123456");
        tapLogin(login);
        assertTrue(followNextActivity() instanceof LandMainActivity);
        assertEquals(10004, UserManager.getInstance().getUserId());
    }

    @Test
    public void logoutFromAssetsDialogReturnsToLogin() {
        // Dialogs queued by earlier tests would sit in the singleton queue, so it is emptied
        // before the main screen is built.
        Accounts.freshDialogQueue();
        // The session comes straight from the service calls, so LandMainActivity opens already
        // logged in.
        Accounts.registerNewUser();
        LandMainActivity main = Robolectric.buildActivity(LandMainActivity.class).setup().get();
        click(main.findViewById(R.id.rl_asssets));
        click(Accounts.shown(main, UserAssetsDialog.class).getView().findViewById(R.id.tv_logout));
        // Cleared just before confirming, so the next started activity can only come from this
        // logout.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_alert_confirm));
        waitFor("the logout", () -> !UserManager.getInstance().isLoggedIn());
        assertTrue(followNextActivity() instanceof LoginActivity);
        // Logging out must also finish the main screen, not just start the login screen on top of
        // it.
        assertTrue(main.isFinishing());
    }
}
