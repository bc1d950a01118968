/*
 * Covers two settings actions: logging out from the settings tab, and switching the server
 * environment. Logout is driven by tapping visible texts through MainActivityTest.click. Its
 * success is read from the session state and from the backend's "uploads" record. The environment
 * switch is checked through its stored value, its toast, the cache directory and the delayed
 * restart.
 */
package com.belrotec.android.yosemite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.network.EnvironmentManager;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FragmentSettingsTest extends AppTest {

    /** Logging out from the settings tab, after the confirm dialog, ends the session and uploads the user's logs. */
    @Test
    public void logOutUploadsTheLogs() {
        logIn("13800000001", "abc12345");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        MainActivityTest.click(root, "设置");
        MainActivityTest.click(root, "退出登录");
        // The shown-dialog list is copied first, so the loop does not walk the live list while
        // clicks show or dismiss dialogs. Only a dialog that is still showing the confirm text is
        // answered.
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("确定要退出登录吗？")) {
                MainActivityTest.click(dialog.getWindow().getDecorView(), "确定");
            }
        }
        waitFor("the logout", () -> !UserManager.getInstance().isLoggedIn());
        waitFor("the uploaded logs", () -> {
            JsonElement uploads = HostApplication.server.state("uploads");
            // Uploaded log filenames begin with the user id and an underscore, so "10001_" picks
            // out the logs of the user who logged in.
            return uploads != null && uploads.toString().contains("\"filename\":\"10001_");
        });
    }

    /** The environment switch clears the app's cache, flips the environment each time and restarts at the splash. */
    @Test
    public void environmentSwitchClearsTheCacheAndRestarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());

        EnvironmentManager.switchEnvironment();
        // The first switch stores environment 0 and the second stores 1, so each call flips the
        // value.
        assertEquals(0, EnvironmentManager.getEnvironment());
        assertEquals("切换至测试环境，2s后重启程序", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        EnvironmentManager.switchEnvironment();
        assertEquals(1, EnvironmentManager.getEnvironment());

        // Advancing 2000 ms runs the delayed restart, after which SplashActivty must be the next
        // started activity.
        advance(2000);
        assertEquals(SplashActivty.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
