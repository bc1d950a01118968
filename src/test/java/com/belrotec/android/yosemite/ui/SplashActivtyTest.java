/*
 * Starts SplashActivty in three situations, logged out online, logged in online and logged out
 * offline, and checks what it leaves behind: the area-code groups in UserManager.areaData, the
 * phone pattern, the host address stored under STATIC_URL, and the activity it moves on to. groups
 * reads the group names from the static area data the splash fills. Each test clears or sets the
 * shared state first so its checks only pass on values this splash run wrote.
 */
package com.belrotec.android.yosemite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.AreaBean;
import com.belrotec.android.yosemite.ui.login.LoginActivity;
import com.belrotec.android.yosemite.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class SplashActivtyTest extends AppTest {

    private static List<String> groups() {
        List<String> names = new ArrayList<>();
        // Reads the static area data directly, so it reflects whatever the last splash run loaded.
        for (AreaBean.DataDTO group : UserManager.areaData.data) {
            names.add(group.name);
        }
        return names;
    }

    @Test
    public void loggedOutLoadsAreaCodesAndHostConfigThenOpensLogin() {
        // The session, the area data and the stored STATIC_URL are reset so that the wait below
        // can only pass once the splash writes them again.
        UserManager.getInstance().clearSession();
        UserManager.areaData = new AreaBean();
        SpUtils.getDefault().putString("STATIC_URL", "");
        Robolectric.buildActivity(SplashActivty.class).setup();
        // Passes only when the stored host equals the test server's address.
        waitFor("the host config", () -> SpUtils.getDefault().getString("STATIC_URL").equals(HostApplication.server.url()));
        // The stand-in's list has a "D" group that the bundled asset lacks.
        assertTrue(groups().contains("D"));
        // The pattern takes "86-1" and then ten digits, so "86-13800000001" matches, since
        // 13800000001 is a 1 followed by ten digits.
        assertEquals("^86-1\\d{10}$", UserManager.phoneRegex);
        advance(1000);
        // Moving time on lets the splash start its next screen, which followNextActivity then
        // returns.
        assertTrue(followNextActivity() instanceof LoginActivity);
    }

    @Test
    public void loggedInOpensMainScreenWithUserAndCards() {
        logIn("13800000001", "abc12345");
        SpUtils.getDefault().putString("STATIC_URL", "");
        Robolectric.buildActivity(SplashActivty.class).setup();
        // Here any non-empty host passes, since the login session, not the host value, is what
        // this test checks.
        waitFor("the host config", () -> !SpUtils.getDefault().getString("STATIC_URL").isEmpty());
        advance(1000);
        Activity main = followNextActivity();
        assertTrue(main instanceof LandMainActivity);
        // The user's name and a course card title must both show before the wait ends.
        waitFor("the user and the cards", () -> texts(main.getWindow().getDecorView()).containsAll(List.of("Lily", "Space Trip II")));
    }

    @Test
    public void offlineTakesBundledAreaCodesAndMovesOn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as a Wi-Fi connection in the DISCONNECTED state, so the
        // splash takes its offline path.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        UserManager.getInstance().clearSession();
        Robolectric.buildActivity(SplashActivty.class).setup();
        // The bundled list has a HOT group and no D group, which tells it apart from the list the
        // server sends.
        assertFalse(groups().contains("D"));
        assertTrue(groups().contains("HOT"));
        // This path is given 2000 of time before the next activity is taken, twice what the online
        // tests allow.
        advance(2000);
        assertTrue(followNextActivity() instanceof LoginActivity);
    }
}
