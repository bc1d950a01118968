/*
 * Startup screen that loads phone area codes and the server host before moving to the main or
 * login screen. onCreate starts an app-config fetch, enqueues unique periodic host refresh work
 * every 12 hours, then picks a path. When offline, bundled area codes are loaded and navigation
 * follows after 2 seconds. When online, area codes are requested and the host request follows,
 * retrying through fallback hosts tracked by count. Navigation, always via goToNextScreen, is
 * posted on handler, and onDestroy cancels both the pending posts and the current request.
 */
package com.belrotec.android.yosemite.ui;

import android.os.Bundle;
import android.os.Handler;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.models.AppConfig;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.AreaBean;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.EnvironmentManager;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.service.HostWork;
import com.belrotec.android.yosemite.ui.landdialog.EyeProtectDialog;
import com.belrotec.android.yosemite.ui.login.LoginActivity;
import com.belrotec.android.yosemite.utils.ActivityNavigator;
import com.belrotec.android.yosemite.utils.AssetUtils;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.belrotec.android.yosemite.utils.SpUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.tencent.mars.xlog.Log;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

public class SplashActivty extends BaseActivity {
    /**
     * Created on the UI thread, so posted navigation runs there; onDestroy clears its queue.
     */
    Handler handler = new Handler();

    /**
     * Holds only the latest area-code or host request; each new request replaces it.
     */
    private Disposable disposable;
    /**
     * Host request attempt counter starting at 1; see requestHostConfig for the full sequence.
     */
    private int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flow below does not wait for this fetch.
        fetchHosts();
        // The periodic host refresh is unique work, so a later start keeps the one already queued.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(HostWork.class.getName(), ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(HostWork.class, 12, TimeUnit.HOURS).build());

        // Offline, the host request is skipped entirely and navigation follows after 2 seconds.
        if (!NetworkUtils.isNetworkAvailable()) {
            loadLocalAreaCodes();
            handler.postDelayed(new Runnable() {
                // Using handler with postDelayed called runnable run method
                @Override
                public void run() {
                    goToNextScreen();
                }
            }, 2 * 1000);
            ToastUtils.showToast("请检查网络设置");
        } else {
            logVolumeLevels();
        }
        EyeProtectDialog.attach(this);
        if (!UserManager.isEyesProduct()) {
            EyeProtectDialog.getInstance(getApplication()).dismiss();
        }
    }

    private void logVolumeLevels() {

        // The request runs on the io scheduler and its result is handled on the main thread.
        disposable = ApiServices.getBaseItemService().getAreaCodes().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.isSuccessfull()) {
                UserManager.areaData = response.getResult();
                for (int i = 0; i < response.getResult().data.size(); i++) {
                    UserManager.areaCodes.add(response.getResult().data.get(i).name);
                    for (int j = 0; j < response.getResult().data.get(i).data.size(); j++) {
                        // The entry with codeName CN sets the defaults; if several match, the last
                        // wins. areaCodes is appended to, never cleared.
                        if (response.getResult().data.get(i).data.get(j).codeName.equals("CN")) {
                            UserManager.countryCode = "CN";
                            UserManager.defaultCountryCode = "+86";
                            UserManager.phoneLength = response.getResult().data.get(i).data.get(j).maxLength;
                            UserManager.phoneRegex = response.getResult().data.get(i).data.get(j).regex;
                        }
                    }
                }
            } else {
                loadLocalAreaCodes();
            }
            // The host request follows on both the success and failure paths.
            requestHostConfig();
        }, throwable -> {
            NetworkErrorHandler.toResultException(throwable);
            // The host request is started before the bundled codes load; its reply arrives later
            // on the main thread.
            requestHostConfig();
            loadLocalAreaCodes();
            Log.i("SplashActivity", "getAreaCode 请求失败");
        });

    }

    private void loadLocalAreaCodes() {

        // The bundled asset is parsed with Gson and walked like the network result.
        AreaBean areaBean = new Gson().fromJson(AssetUtils.readAsset("area_phone_code.json"), AreaBean.class);
        UserManager.areaData = areaBean;
        for (int i = 0; i < areaBean.data.size(); i++) {
            UserManager.areaCodes.add(areaBean.data.get(i).name);
            for (int j = 0; j < areaBean.data.get(i).data.size(); j++) {
                if (areaBean.data.get(i).data.get(j).codeName.equals("CN")) {
                    UserManager.countryCode = "CN";
                    UserManager.defaultCountryCode = "+86";
                    UserManager.phoneLength = areaBean.data.get(i).data.get(j).maxLength;
                    UserManager.phoneRegex = areaBean.data.get(i).data.get(j).regex;
                }
            }
        }
    }


    private void requestHostConfig() {
        // Trace: attempts run at count 1, 2 and 3, each failure moving to the next fallback host;
        // at 4 the count is reset and bumped to 1, which writes the default host back before
        // navigating.
        if (count > 3) {
            Log.d("Host域名设置", "美西，新加坡，国内的host均不通");
            ToastUtils.showToast("请检查网络设置");
            count = 0;
            switchHostConfig();
            handler.postDelayed(new Runnable() {
                // Using handler with postDelayed called runnable run method
                @Override
                public void run() {
                    goToNextScreen();
                }
            }, 2 * 1000);
        } else {
            disposable = ApiServices.getMagicBunnyService().getHosts("student")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(response -> {
                        if (response.isSuccessfull()) {
                            applyHostConfig(response.getResult().getStudentHost(), response.getResult().getStudentStaticHost());
                        } else {
                            // In RxJava 2 a throw inside the success consumer goes to the error
                            // consumer, so an unsuccessful reply counts as a failed attempt.
                            throw new ServerException(response);
                        }
                    }, throwable -> {
                        Log.i("SplashActivity", "getHostData 请求失败，count="+count);
                        switchHostConfig();
                        requestHostConfig();
                    });
        }
    }

    private void applyHostConfig(String student_host, String student_static_host) {
        // Environment 0 writes the staging key and any other value writes the official key; the
        // static host uses one key for both.
        if (EnvironmentManager.getEnvironment() == 0) {
            SpUtils.getDefault().putString("ENVIRONMENT_STAGING_URL", student_host);
        } else {
            SpUtils.getDefault().putString("ENVIRONMENT_OFFICIAL_URL", student_host);
        }
        SpUtils.getDefault().putString("STATIC_URL", student_static_host);
        if (EnvironmentManager.getEnvironment() == 0) {
            Log.i("当前环境:测试环境，Host", SpUtils.getDefault().getString("ENVIRONMENT_STAGING_URL"));
        } else {
            Log.i("当前环境:生产环境，Host", SpUtils.getDefault().getString("ENVIRONMENT_OFFICIAL_URL"));
        }
        Log.i("static Host", SpUtils.getDefault().getString("STATIC_URL"));
        handler.postDelayed(new Runnable() {
            // Using handler with postDelayed called runnable run method
            @Override
            public void run() {
                goToNextScreen();
            }
        }, 1 * 1000);
    }

    private void fetchHosts() {
        Log.d("kidsapp", "hostCall");
        // The result goes to AppConfig; a failure is only logged.
        ApiServices.getBaseItemService().getAppConfig().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.isSuccessfull()) {
                Log.d("kidsapp", "hostCall onSuccess ");
                AppConfig.getInstance().applyHostConfig(response.getResult());
            } else {
                throw new ServerException(response);
            }
        }, throwable -> {
            Log.d("kidsapp", "hostCall onFailure: " + throwable.getMessage());
        });

    }

    // Rotate to the next fallback host of the current environment
    private void switchHostConfig() {
        // Counts 2 and 3 pick the second and third fallback host; any other value restores the
        // default.
        count++;
        if (EnvironmentManager.getEnvironment() == 0) {
            if (count == 2) {
                SpUtils.getDefault().putString("ENVIRONMENT_STAGING_URL", "https://ssgp.staging.edu-host.example");
            } else if (count == 3) {
                SpUtils.getDefault().putString("ENVIRONMENT_STAGING_URL", "https://suw.staging.edu-host.example");
            }else {
                SpUtils.getDefault().putString("ENVIRONMENT_STAGING_URL", "https://staging.edu-host.example");
            }
        } else {
            if (count == 2) {
                SpUtils.getDefault().putString("ENVIRONMENT_OFFICIAL_URL", "https://s.sgp.edu-host.example");
            } else if (count == 3) {
                SpUtils.getDefault().putString("ENVIRONMENT_OFFICIAL_URL", "https://s.uw.edu-host.example");
            } else {
                SpUtils.getDefault().putString("ENVIRONMENT_OFFICIAL_URL", "https://edu-host.example");
            }
        }
    }


    private void goToNextScreen(){
        // Logged-in users go to the main screen; others go to login with mainLogin set to 1.
        if(UserManager.getInstance().isLoggedIn()) {
            ActivityNavigator.startActivity(LandMainActivity.class, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("mainLogin", 1);
            ActivityNavigator.startActivity(LoginActivity.class,bundle);
        }
        // Finishing keeps the splash screen off the back stack.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Clearing the queue keeps posted navigation from running after destroy; dispose cancels
        // the in-flight request.
        handler.removeCallbacksAndMessages(null);
        if(disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
