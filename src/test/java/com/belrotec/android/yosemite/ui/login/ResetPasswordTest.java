/*
 * Checks the forgotten-password path: a registered user's phone is typed on the login screen in
 * password mode, forgetPassword opens ResetPasswordActivity with that phone filled in, and the
 * password is reset with the code the server recorded. Logging in with the new password afterwards
 * proves the server stored it.
 */
package com.belrotec.android.yosemite.ui.login;

import static com.belrotec.android.yosemite.ui.login.Accounts.click;
import static com.belrotec.android.yosemite.ui.login.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.magicears.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResetPasswordTest extends AppTest {

    @Test
    public void forgottenPasswordIsResetByCodeAndLogsIn() {
        // registerNewUser leaves a session behind; openLogin clears it before the login screen
        // appears.
        String phone = Accounts.registerNewUser();
        Activity login = Accounts.openLogin(true).get();
        type(login, R.id.phoneInput, phone);
        click(login.findViewById(R.id.loginSwitch));
        click(login.findViewById(R.id.forgetPassword));
        Activity reset = followNextActivity();
        assertTrue(reset instanceof ResetPasswordActivity);
        assertEquals(phone, ((TextView) reset.findViewById(R.id.phoneText)).getText().toString());
        click(reset.findViewById(R.id.sendCodeButton));
        waitFor("the code", () -> HostApplication.server.sentCode(phone) != null);
        type(reset, R.id.verifyCodeText, HostApplication.server.sentCode(phone));
        type(reset, R.id.passwordText, "newpass1");
        click(reset.findViewById(R.id.btn_reset_password));
        // On success the reset screen finishes itself, so its finishing marks the server's reply
        // and the toast can be read after it.
        waitFor("the new password", () -> reset.isFinishing());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Only the new password is used here, so a successful login shows the reset took effect.
        logIn(phone, "newpass1");
        assertTrue(UserManager.getInstance().isLoggedIn());
    }
}
