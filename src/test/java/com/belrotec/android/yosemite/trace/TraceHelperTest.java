/*
 * Checks that reports are not duplicated by counting matching events in the backend's "events"
 * list before and after the app acts. Expectations are relative to those earlier counts, since
 * events already logged may contain the same text. Each test first waits for the expected reports,
 * then waits a further 500 ms so that a late duplicate would have arrived before the exact counts
 * are compared.
 */
package com.belrotec.android.yosemite.trace;

import static org.junit.Assert.assertEquals;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.managers.RecordManager;
import com.belrotec.android.yosemite.models.beans.MainCardListBean;
import com.belrotec.android.yosemite.ui.login.LoginRecord;
import com.google.gson.JsonElement;

import java.util.Arrays;

import org.junit.Test;

public class TraceHelperTest extends AppTest {

    /** A course card is reported when first seen and when its status changes, not again while it stays the same (CardViewDB keeps the last one). */
    @Test
    public void courseCardIsReportedOnlyWhenNewOrChanged() {
        logIn("13800000001", "abc12345");
        // A nanoTime-based course id means the app has never stored this card before, so the
        // card's first report cannot be suppressed by an earlier run.
        String id = "trace-" + System.nanoTime();
        int live = count("\"course_status\":\"上课中\"");
        int done = count("\"course_status\":\"已完课\"");
        // Of the three cards in range 0 to 2, the first is new, the second repeats it unchanged
        // and the third changes its status from 5 to 6. The waits and asserts expect exactly one
        // more event for each of the two status texts.
        TraceHelper.getInstance().traceCardsInRange(Arrays.asList(card(id, 5), card(id, 5), card(id, 6)), 0, 2);
        waitFor("the reports", () -> count("\"course_status\":\"上课中\"") > live && count("\"course_status\":\"已完课\"") > done);
        long settled = System.currentTimeMillis() + 500;
        waitFor("a late duplicate", () -> System.currentTimeMillis() > settled);
        assertEquals(live + 1, count("\"course_status\":\"上课中\""));
        assertEquals(done + 1, count("\"course_status\":\"已完课\""));
    }

    /** The first login's record goes out once, stamped with the user (RecordManager's authentic send). */
    @Test
    public void firstLoginIsRecordedOnce() {
        logIn("13800000002", "tom12345");
        // The userId 10002 followed by the time field matches the stamped record for this user
        // only, so other users' events are not counted.
        int before = count("\"userId\":10002,\"time\"");
        LoginRecord.recordFirstLogin();
        // The second call must not produce a second record. The final assert checks this after the
        // settle wait.
        LoginRecord.recordFirstLogin();
        waitFor("the record", () -> count("\"eventName\":\"first_login_app\"") > 0 && count("\"userId\":10002,\"time\"") > before);
        long settled = System.currentTimeMillis() + 500;
        waitFor("a second record", () -> System.currentTimeMillis() > settled);
        assertEquals(before + 1, count("\"userId\":10002,\"time\""));
    }

    private static MainCardListBean card(String courseId, int status) {
        MainCardListBean card = new MainCardListBean(1);
        card.courseId = courseId;
        card.courseStatus = status;
        return card;
    }

    /**
     * Counts events whose serialized JSON contains the fragment, using a plain substring match. A
     * missing "events" array counts as zero.
     */
    private static int count(String text) {
        JsonElement events = HostApplication.server.state("events");
        int n = 0;
        if (events != null) {
            for (JsonElement event : events.getAsJsonArray()) {
                n += event.toString().contains(text) ? 1 : 0;
            }
        }
        return n;
    }
}
