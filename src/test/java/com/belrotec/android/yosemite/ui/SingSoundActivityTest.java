/*
 * Sends a press and a release to SingSoundActivity's sound button and checks that the activity
 * logs one message for each, in order, under its own tag, while the click listener the test adds
 * still fires.
 */
package com.belrotec.android.yosemite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.magicears.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class SingSoundActivityTest extends AppTest {

    /** Pressing and releasing the sound button logs both, and the button still gets its click. */
    @Test
    public void soundButtonLogsPressAndRelease() {
        SingSoundActivity activity = Robolectric.buildActivity(SingSoundActivity.class).setup().get();
        View button = activity.findViewById(R.id.ssoundButton);
        // A one-element array lets the click lambda record the click, since a lambda cannot assign
        // a local.
        boolean[] clicked = {false};
        button.setOnClickListener(v -> clicked[0] = true);
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time and coordinates (10, 10), with the up 50 ms later, so
        // the view treats them as a single tap.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Android posts the click performed on ACTION_UP instead of calling it at once, so time is
        // advanced before the listener can have run.
        advance(100);

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SingSoundActivity")) {
            logged.add(item.msg);
        }
        // List equality checks both the order and the count: exactly one down message followed by
        // one up message.
        assertEquals(List.of("ACTION_BUTTON_DOWN", "ACTION_BUTTON_UP"), logged);
        assertTrue(clicked[0]);
    }
}
