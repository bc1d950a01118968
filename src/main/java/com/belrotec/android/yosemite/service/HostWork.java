/*
 * Runs as a WorkManager job that asks the hosts service for the "student" host and static host,
 * then saves them into SpUtils preferences under keys chosen by EnvironmentManager's environment.
 * requestHosts, switchHostUrl and saveHosts share the retryCount field. Each failed attempt
 * advances the count and writes the next fallback host before retrying. saveHosts is reached only
 * on a successful reply.
 */
package com.belrotec.android.yosemite.service;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.EnvironmentManager;
import com.belrotec.android.yosemite.utils.SpUtils;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HostWork extends Worker {
    /**
     * Number of the current attempt, starting at 1. switchHostUrl raises it, and requestHosts sets
     * it back to 1 once it passes 3.
     */
    private int retryCount = 1;
    public HostWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    // Fetches the student hosts, switching to a fallback host and retrying up to three times.
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void requestHosts() {
        // Trace: attempt 1 fails, so the count becomes 2 and the first fallback is written.
        // Attempt 2 fails, so it becomes 3 and the second fallback is written. Attempt 3 fails, so
        // it becomes 4 and nothing is written. This guard then resets it to 1 and stops, so at
        // most three requests go out.
        if (retryCount > 3) {
            retryCount = 1;
            return;
        }
        // The call runs on the io scheduler and both callbacks run on the main thread, so each
        // retry's new request is started from the main thread.
        ApiServices.getMagicBunnyService().getHosts("student")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(studentHosts -> {
                    if (!studentHosts.isSuccessfull()) {
                        switchHostUrl();
                        requestHosts();
                        return;
                    }
                    saveHosts(studentHosts.getResult().getStudentHost(), studentHosts.getResult().getStudentStaticHost());
                }, throwable -> {
                    switchHostUrl();
                    requestHosts();
                });
    }

    // Stores the fallback host that belongs to the next retry attempt.
    private void switchHostUrl() {
        retryCount++;
        // Environment 0 overwrites the staging key and any other value overwrites the official
        // key. Counts other than 2 or 3 write nothing.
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

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @NonNull
    @Override
    public Result doWork() {
        // requestHosts only starts the asynchronous chain, so success is returned before any reply
        // or retry has happened.
        requestHosts();
        return Result.success();
    }

    private void saveHosts(String hostUrl, String staticUrl) {
        // Only the current environment's host key is replaced, while STATIC_URL is shared by both
        // environments. The log lines below read the stored values back from SpUtils.
        if (EnvironmentManager.getEnvironment() == 0) {
            SpUtils.getDefault().putString("ENVIRONMENT_STAGING_URL", hostUrl);
        } else {
            SpUtils.getDefault().putString("ENVIRONMENT_OFFICIAL_URL", hostUrl);
        }
        SpUtils.getDefault().putString("STATIC_URL", staticUrl);
        if (EnvironmentManager.getEnvironment() == 0) {
            Log.i("当前环境:测试环境，Host", SpUtils.getDefault().getString("ENVIRONMENT_STAGING_URL"));
        } else
            Log.i("当前环境:生产环境，Host", SpUtils.getDefault().getString("ENVIRONMENT_OFFICIAL_URL"));
        Log.i("static Host", SpUtils.getDefault().getString("STATIC_URL"));
    }
}
