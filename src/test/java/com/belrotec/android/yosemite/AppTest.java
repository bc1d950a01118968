package com.belrotec.android.yosemite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.utils.AesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as its host would, against the backend stand-in (HostApplication). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Robolectric keeps the app's statics from test to test but starts each test's clock anew, so
     * the last click time of the fast-click guard would lie in this test's future.
     */
    @Before
    public void resetClickGuard() throws Exception {
        java.lang.reflect.Field last = com.belrotec.android.yosemite.utils.ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** Logs in through the app's own login call and session store (users are in stubs/server/data.json). */
    protected static void logIn(String phone, String password) {
        UserManager.getInstance().applyLogin(ApiServices.getBaseItemService()
                .loginWithPassword(AesUtils.encrypt(phone), AesUtils.encrypt(password), "86", "CN")
                .blockingGet().getResult());
    }

    /** Lets the main looper and the app's I/O threads run until the condition holds (10 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's delayed posts (e.g. the splash delay) come due. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Waits for the next activity the app starts, and starts it as the host would. */
    protected static Activity followNextActivity() {
        Intent[] next = new Intent[1];
        waitFor("the next activity", () -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        return start(next[0]);
    }

    protected static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first text view under a view that shows the text, or null. */
    protected static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown text views under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
