/*
 * Checks the JavaScript interface that the app's web pages call, found on each WebView under the
 * name QCefClient, in three screens: LandWebActivity, WdWebViewActivity and the booking tab of
 * MainActivity. Each test logs in first and checks what the screen loaded (its URL or cookies). It
 * then calls bridge methods with invokeMethod as a page would, and waits for the visible effect:
 * the clipboard, a toast, a started activity or JavaScript sent back into the page. The bridge
 * helper looks up R.id.webView on an activity, so the tab test reads the interface from the
 * fragment's WebView instead.
 */
package com.belrotec.android.yosemite.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.incourse.WebJsBridge;
import com.belrotec.android.yosemite.ui.login.LoginActivity;
import com.belrotec.magicears.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WebBridgeTest extends AppTest {

    private static WebJsBridge bridge(Activity activity) {
        return (WebJsBridge) shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("QCefClient");
    }

    /** Web pages: the booking page gets the login cookies; the page copies a message, then ends the session. */
    @Test
    public void landPageCookiesClipboardAndExpiredToken() {
        logIn("13800000001", "abc12345");
        String page = HostApplication.server.url() + "/pages/record.html";
        Activity web = start(new Intent(RuntimeEnvironment.getApplication(), LandWebActivity.class).putExtra("landGetClass", page));
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // The cookie store is read for the same URL the page loaded, and it must hold the
        // logged-in user's pass token as passToken.
        assertTrue(CookieManager.getInstance().getCookie(page).contains("passToken=" + UserManager.getInstance().getPassToken()));

        // The argument is a JSON string naming a schema to open and a message to copy. Only the
        // copied text is checked, and it is polled rather than read at once.
        bridge(web).invokeMethod("saveMessageOnClipboardAndNav2Schema", "{\"schema\":\"weixin://\",\"message\":\"CODE42\"}");
        waitFor("the copied message", () -> {
            ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
            return clipboard.hasPrimaryClip() && "CODE42".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText());
        });

        // TokenInvalid must both start LoginActivity as the next activity and leave UserManager
        // logged out.
        bridge(web).invokeMethod("TokenInvalid");
        Activity login = followNextActivity();
        assertTrue(login instanceof LoginActivity);
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    /** Math page: the address carries the token; a QR code that cannot be fetched says so, one that can is saved. */
    @Test
    public void wdPageTokenAndFailedQrCode() {
        logIn("13800000001", "abc12345");
        Activity web = start(new Intent(RuntimeEnvironment.getApplication(), WdWebViewActivity.class)
                .putExtra("key_web_url", HostApplication.server.url() + "/pages/math.html?grade=1")
                .putExtra("key_web_title", "数学"));
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page's own grade=1 query is kept, and token and deviceType are appended after it
        // with '&'.
        assertTrue(url, url.contains("/pages/math.html?grade=1&token=") && url.contains("&deviceType="));

        // This file is not served, so the download fails and the network/IO failure string must
        // show as the latest toast.
        bridge(web).invokeMethod("saveQrcode", HostApplication.server.url() + "/files/missing-qr.png");
        waitFor("the failure toast", () -> web.getString(R.string.image_download_fail_net_io).equals(ShadowToast.getTextOfLatestToast()));

        // A served image (a topic's QR code) goes to DCIM, which a device's shared storage has and the host's lacks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Creating DCIM under external storage and granting write permission lets the second,
        // served image be saved, which the success toast confirms.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge(web).invokeMethod("saveQrcode", HostApplication.server.url() + "/files/qrcode-space.png");
        waitFor("the saved image", () -> web.getString(R.string.image_download_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Booking tab of the tabbed screen: the page asks for a login, and the login's success is told to the page. */
    @Test
    public void bookingPageRequestsALogin() {
        logIn("13800000001", "abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.navigationBar)).getTabAt(2).select();
        WebView[] page = new WebView[1];
        // Polls the fragments for a resumed FragmentWebView and keeps its WebView. If several are
        // resumed, the last one in the list is kept.
        waitFor("the booking page", () -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FragmentWebView && fragment.isResumed()) {
                    page[0] = fragment.getView().findViewById(R.id.webView);
                }
            }
            return page[0] != null;
        });
        ((WebJsBridge) shadowOf(page[0]).getJavascriptInterface("QCefClient")).invokeMethod("requestLogin");
        // requestLogin must start LoginActivity for a result. The peek only waits for it;
        // getNextStartedActivityForResult then takes the intent so a result can be returned for
        // it.
        waitFor("the login screen", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Returning RESULT_OK for that intent must lead the main screen to run JavaScript naming
        // onAuthorizationSuccess in the page. String.valueOf turns a not-yet-set null into text so
        // contains does not throw.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitFor("the page told", () -> String.valueOf(shadowOf(page[0]).getLastEvaluatedJavascript()).contains("onAuthorizationSuccess"));
    }
}
