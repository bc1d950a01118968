package com.belrotec.android.yosemite.ui.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.base.ProtocolUpdateDialog;
import com.belrotec.android.yosemite.base.dialog.PriorityDialogManager;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.ui.SplashActivty;
import com.belrotec.android.yosemite.utils.AesUtils;
import com.belrotec.magicears.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the account tests share: a fresh phone, a new user, and the login screen as the splash opens it. */
public class Accounts extends AppTest {

    public static String freshPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100_000_000L);
    }

    /** Registers a new user through the app's own code calls and keeps its session. */
    public static String registerNewUser() {
        String phone = freshPhone();
        ApiServices.getBaseItemService().sendLoginCode(AesUtils.encrypt(phone), "86", "CN").blockingFirst();
        UserManager.getInstance().applyLogin(ApiServices.getBaseItemService()
                .loginOrRegisterByCode(AesUtils.encrypt(phone), HostApplication.server.sentCode(phone), "86", "CN")
                .blockingFirst().getResult());
        return phone;
    }

    /** Logged out, the splash opens the login screen; firstStarted false shows the self test first. */
    public static ActivityController<LoginActivity> openLogin(boolean firstStarted) {
        UserManager.getInstance().clearSession();
        GlobalPrefs.getGlobalPrefs().putBoolean("first_started", firstStarted);
        // Screens left over from earlier tests answer the logout by starting the login screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivty.class).setup();
        Intent[] next = new Intent[1];
        waitFor("the login screen", () -> {
            advance(200);
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        return Robolectric.buildActivity(LoginActivity.class, next[0]).setup();
    }

    /** A new app start begins with an empty dialog queue; the queue is an app-wide singleton. */
    public static void freshDialogQueue() {
        try {
            java.lang.reflect.Field instance = PriorityDialogManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The protocol update dialog as LandMainActivity shows it to a user with protocols to agree to. */
    public static Dialog protocolDialog() {
        Dialog[] found = new Dialog[1];
        waitFor("the protocol dialog", () -> {
            advance(100);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProtocolUpdateDialog && dialog.isShowing()) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        waitFor(type.getSimpleName(), () -> {
            advance(100);
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Ticks the agreement box and taps login (after the click throttle's 100 ms). */
    public static void tapLogin(Activity activity) {
        ((CheckBox) activity.findViewById(R.id.protocolCheckbox)).setChecked(true);
        click(activity.findViewById(R.id.loginButton));
    }

    public static void click(View view) {
        try {
            Thread.sleep(120);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }
}
