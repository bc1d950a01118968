/*
 * Runs a foreground LifecycleService that, on every start command, refreshes the student hosts and
 * schedules an exact RTC_WAKEUP alarm 10 seconds ahead that broadcasts to TimerReceiver. The host
 * refresh shares retryCount with switchHostUrl the same way HostWork does. Here an unsuccessful
 * reply is turned into a ServerException so that both failure kinds reach one error consumer, and
 * a success resets the count. The subscription is bound to the service lifecycle through RxLife.
 */
package com.belrotec.android.yosemite.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.LifecycleService;

import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.HostsBean;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.EnvironmentManager;
import com.belrotec.android.yosemite.utils.TimerReceiver;
import com.belrotec.android.yosemite.utils.SpUtils;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TimerService extends LifecycleService {
    /**
     * Empty Binder subclass: a client that binds receives this object, but it offers no methods to
     * call.
     */
    private final TimerBinder binder = new TimerBinder();

    /**
     * Current attempt number (1 to 3). It is shared by requestHosts and switchHostUrl and lives as
     * long as the service instance.
     */
    private int retryCount = 1;
    public TimerService() {

    }

    public class TimerBinder extends Binder {
    }

    // Stores the fallback host that belongs to the next retry attempt.
    private void switchHostUrl() {
        retryCount++;
        // Environment 0 writes the staging key and any other value writes the official key. Count
        // 4 writes nothing and lets requestHosts end the chain.
        if (EnvironmentManager.getEnvironment() == 0) {
            if (retryCount == 2) {
                SpUtils.getDefault().putString("ENVIRONMENT_STAGING_URL", "https://ssgp.staging.service.example");
            } else if (retryCount == 3) {
                SpUtils.getDefault().putString("ENVIRONMENT_STAGING_URL", "https://suw.staging.service.example");
            }
        } else {
            if (retryCount == 2) {
                SpUtils.getDefault().putString("ENVIRONMENT_OFFICIAL_URL", "https://s.sgp.service.example");
            } else if (retryCount == 3) {
                SpUtils.getDefault().putString("ENVIRONMENT_OFFICIAL_URL", "https://s.uw.service.example");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Calling super lets LifecycleService record the bind in its lifecycle before the custom
        // binder is returned.
        super.onBind(intent);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 on, a channel must exist before the notification can be built.
        // startForeground then keeps the service in the foreground with notification id 1. On
        // older versions no notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("timer_service", "Timer service", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            startForeground(1, new Notification.Builder(this, "timer_service").setSmallIcon(getApplicationInfo().icon).build());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The thread only subscribes: the network call itself runs on Schedulers.io and its
        // callbacks run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("fffff","wake up!");
                requestHosts();
            }
        }).start();
        // Schedules the next wake-up through TimerReceiver.
        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        // Delay in milliseconds. For example, a start at time T schedules the broadcast for T +
        // 10000 ms.
        int timerInterval = 10000;
        long nextMin = System.currentTimeMillis() + timerInterval;
        // The request code is 0 and the flags are 0, so each call builds an equivalent
        // PendingIntent. setExact therefore replaces the pending alarm instead of adding a second
        // one.
        am.setExact(AlarmManager.RTC_WAKEUP, nextMin, PendingIntent.getBroadcast(this, 0, new Intent(this, TimerReceiver.class), 0));
        Log.d("fffff","dddd");
        return super.onStartCommand(intent, flags, startId);
    }

    // Fetches the student hosts, switching to a fallback host and retrying up to three times.
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void requestHosts() {
        // Reached after the third failure has raised the count to 4. The count is reset so that
        // the next start command begins again at attempt 1.
        if (retryCount > 3) {
            retryCount = 1;
            return;
        }
        // RxLife disposes the subscription when the service's lifecycle ends, so no callback or
        // retry runs after the service is destroyed.
        ApiServices.getMagicBunnyService().getHosts("student")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe((Consumer<ApiResponse<HostsBean>>) studentHosts -> {
                    // An unsuccessful reply is thrown to the error handler, which switches to the
                    // next fallback host and makes a new attempt.
                    if (!studentHosts.isSuccessfull()) {
                        throw (new ServerException(studentHosts));
                    }
                    saveHosts(studentHosts.getResult().getStudentHost(), studentHosts.getResult().getStudentStaticHost());
                    // The count is reset only after the hosts are stored, so a later refresh
                    // starts at attempt 1 even if this one needed fallbacks.
                    retryCount = 1;
                }, (Consumer<Throwable>) throwable -> {
                    // Handles both network errors and the ServerException thrown above. It
                    // advances the count and writes a fallback host, and the recursive call then
                    // either retries or stops.
                    switchHostUrl();
                    requestHosts();
                });
    }

    private void saveHosts(String hostUrl, String staticUrl) {
        // Replaces the host of the current environment and the shared STATIC_URL, then logs the
        // stored values read back from SpUtils.
        if (EnvironmentManager.getEnvironment() == 0) {
            SpUtils.getDefault().putString("ENVIRONMENT_STAGING_URL", hostUrl);
        } else {
            SpUtils.getDefault().putString("ENVIRONMENT_OFFICIAL_URL", hostUrl);
        }
        SpUtils.getDefault().putString("STATIC_URL", staticUrl);
        if (EnvironmentManager.getEnvironment() == 0) {
            com.tencent.mars.xlog.Log.i("当前环境:测试环境，Host", SpUtils.getDefault().getString("ENVIRONMENT_STAGING_URL"));
        } else
            com.tencent.mars.xlog.Log.i("当前环境:生产环境，Host", SpUtils.getDefault().getString("ENVIRONMENT_OFFICIAL_URL"));
        com.tencent.mars.xlog.Log.i("static Host", SpUtils.getDefault().getString("STATIC_URL"));
    }
}
