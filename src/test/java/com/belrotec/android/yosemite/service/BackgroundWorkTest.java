/*
 * Checks the app's background paths outside any screen: the HostWork worker run directly, the
 * alarm-driven TimerReceiver and TimerService pair, and the crash handler installed at start. Both
 * host checks end the same way, polling until the backend's URL appears as STATIC_URL in the
 * default SpUtils preferences, because the refresh finishes on other threads. The crash test
 * replaces the process-wide default handler, so it puts the installed one back in a finally block
 * and later tests still see it.
 */
package com.belrotec.android.yosemite.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.base.CrashHandler;
import com.belrotec.android.yosemite.ui.SplashActivty;
import com.belrotec.android.yosemite.utils.SpUtils;
import com.belrotec.android.yosemite.utils.TimerReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class BackgroundWorkTest extends AppTest {

    /** The periodic host refresh, run as WorkManager would, stores the hosts the server gives; the app's start queues it once (a second start keeps it). */
    @Test
    public void hostWorkIsEnqueuedAndStoresTheHosts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Builds the worker's parameters by hand: a random id, empty input, no tags, run attempt 1
        // and the synchronous executor Runnable::run, with the remaining collaborators passed as
        // null.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new HostWork(app, parameters).doWork());
        waitFor("the stored hosts", () -> HostApplication.server.url().equals(SpUtils.getDefault().getString("STATIC_URL")));

        // Two splash starts in a row must leave exactly one work entry tagged with HostWork's
        // class name, so enqueuing on a second start must keep the existing work rather than add a
        // duplicate.
        Robolectric.buildActivity(SplashActivty.class).setup();
        Robolectric.buildActivity(SplashActivty.class).setup();
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(HostWork.class.getName()).get().size());
    }

    /** The timer's alarm starts the service, which refreshes the hosts and arms the next alarm 10 s ahead. */
    @Test
    public void timerAlarmRestartsTheServiceThatRefreshesHosts() {
        Application app = RuntimeEnvironment.getApplication();
        new TimerReceiver().onReceive(app, new Intent(app, TimerReceiver.class));
        // The only effect of the receiver checked here is starting TimerService. That started
        // intent is reused below to run the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TimerService.class.getName(), started.getComponent().getClassName());

        // now is taken before the service starts, so a next alarm at least 10000 ms after it shows
        // the 10 s delay. For example, now = 1000 requires a trigger time of 11000 or later.
        long now = System.currentTimeMillis();
        Robolectric.buildService(TimerService.class, started).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= now + 10000);
        // The alarm's PendingIntent must target TimerReceiver again, which closes the loop: alarm,
        // receiver, service, next alarm.
        assertEquals(TimerReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        waitFor("the stored hosts", () -> HostApplication.server.url().equals(SpUtils.getDefault().getString("STATIC_URL")));
    }

    /** The app's crash handler flushes the log and hands the crash on to the handler it replaced. */
    @Test
    public void crashHandlerForwardsToThePreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);
        List<Throwable> seen = new ArrayList<>();
        // The recording handler becomes the default before a new CrashHandler is installed, so it
        // is the handler the new one replaces and forwards to.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> seen.add(error));
        try {
            new CrashHandler().install();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            // join returns only after the thread has died, so the uncaught exception has already
            // passed through CrashHandler to the recorder when seen is read.
            crashing.join();
            assertEquals("boom", seen.get(0).getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }
}
