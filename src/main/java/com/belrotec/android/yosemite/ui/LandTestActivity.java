/*
 * Screen whose public methods taking a View each open a dialog, popup, fragment or web page. Two
 * of them fetch data with RxJava: the course triggers fetched at creation supply the guide video,
 * and the level stages are fetched lazily and cached. Every subscription goes into one
 * CompositeDisposable that onDestroy disposes. onCreate also starts a looping Lottie animation,
 * schedules a periodic HostWork job and gives two video views their data sources. Selections made
 * in the filter popup are kept in fields and passed back in when the popup reopens.
 */
package com.belrotec.android.yosemite.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.dialog.PriorityDialog;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.CourseTrigger;
import com.belrotec.android.yosemite.models.beans.SelectLevelBean;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.service.HostWork;
import com.belrotec.android.yosemite.ui.landdialog.AboutDialog;
import com.belrotec.android.yosemite.ui.landdialog.ChooseCourseDialog;
import com.belrotec.android.yosemite.ui.landdialog.DownloadDialog;
import com.belrotec.android.yosemite.ui.landdialog.EyeProtectDialog;
import com.belrotec.android.yosemite.ui.landdialog.EyesDialog;
import com.belrotec.android.yosemite.ui.landdialog.HelpDialog;
import com.belrotec.android.yosemite.ui.landdialog.LoadingDialog;
import com.belrotec.android.yosemite.ui.landdialog.RateDialogFragment;
import com.belrotec.android.yosemite.ui.landdialog.UserAssetsDialog;
import com.belrotec.android.yosemite.ui.landdialog.UserSimpleLevelDialog;
import com.belrotec.android.yosemite.ui.webview.GlobalWebFragment;
import com.belrotec.android.yosemite.ui.webview.LandWebActivity;
import com.belrotec.android.yosemite.utils.CryptoUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class LandTestActivity extends BaseActivity {

    private CompositeDisposable compositeDisposable;
    private CourseTrigger.GuideData guideData;
    private LottieAnimationView lottieView;

    /**
     * Message 0 shows a queued loading dialog. showPriorityDialog posts it 100 ms after showing
     * its own, so two dialogs queue up. Returning false lets the Handler's own handling still run.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                new LoadingDialog(LandTestActivity.this).show(PriorityDialog.Timing.IN_QUEUE);
            }
            return false;
        }
    });

    /**
     * Cached after the first successful level fetch. Until the popup reports a choice, the initial
     * start, end and date values are passed to it unchanged.
     */
    private ArrayList<SelectLevelBean> levelList;
    private int popLevelStart = -1, popLevelEnd = -2;
    private int selectedFirst = -1, selectedSecond = -1;


    /**
     * Despite its name, this fetches the course triggers on the io scheduler and stores their
     * guide data on the main thread. Failures are only logged, leaving guideData null. It needs
     * compositeDisposable to exist, so onCreate creates that first.
     */
    private void logVolumeLevels() {
        Disposable disposable = ApiServices.getBaseItemService().getTriggers()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<CourseTrigger>>() {
                    @Override
                    public void accept(ApiResponse<CourseTrigger> courseTriggerApiResponse) throws Exception {
                        Log.i("LandTestActivity", courseTriggerApiResponse.toString());
                        guideData = courseTriggerApiResponse.getResult().guide;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("LandTestActivity", throwable.getMessage());
                    }
                });

        compositeDisposable.add(disposable);
    }

    public void about(View view) {
        ToastUtils.showToast("关于");
        AboutDialog aboutDialog = new AboutDialog(LandTestActivity.this);
        aboutDialog.show();
    }

    /**
     * Opens the web screen with a fixed booking address under the "landGetClass" extra.
     */
    public void agreementSetting(View view) {
        //约课设置
        Intent intent = new Intent(this, LandWebActivity.class);
        intent.putExtra("landGetClass", "https://staging.booking.example/user/bookcourse");
        startActivity(intent);
    }

    public void aiDownload(View view) {
        new DownloadDialog(this).show();
    }

    /**
     * Both listener callbacks are empty, so picking either option in the dialog triggers nothing
     * here.
     */
    public void chooseCourse(View view) {
        ChooseCourseDialog chooseCourseDialog = new ChooseCourseDialog(this, new com.belrotec.android.yosemite.ui.landdialog.ChooseCourseDialog.ChooseCourseListener() {
            @Override
            public void onAiClick() {

            }

            @Override
            public void onLiveClick() {

            }
        });

        chooseCourseDialog.show();

    }

    /**
     * The guide video opens only once the trigger request has succeeded and its show flag is true;
     * before that the click only shows the toast.
     */
    public void classGuide(View view) {
        ToastUtils.showToast("上课指导");

        if (guideData != null) {
            if (guideData.show) {
                GuideVideoDialog dialog = GuideVideoDialog.newInstance(guideData.video);
                dialog.show(getSupportFragmentManager(), "guideVideo");
            }
        }
    }

    public void equiDetect(View view) {
        ToastUtils.showToast("设备检测");
        DeviceTestDialog dialog = new DeviceTestDialog();
        dialog.show(getSupportFragmentManager(), "deviceTest");
    }

    public void help(View view) {
        HelpDialog helpDialog = new HelpDialog(this);
        helpDialog.show();
        ToastUtils.showToast("帮助");
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_land_test);
        lottieView = findViewById(R.id.lottie_view);
        lottieView.setImageAssetsFolder("images/");
        lottieView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The composition loads asynchronously and is applied through post on the view's message
        // queue. A repeat count of -1 is Lottie's infinite repeat.
        LottieCompositionFactory.fromAsset(this, "data.json")
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition composition) {
                        lottieView.post(new Runnable() {
                            @Override
                            public void run() {
                                lottieView.setComposition(composition);
                                lottieView.setRepeatCount(-1);
                            }
                        });
                    }
                });
        lottieView.playAnimation();

        // Must exist before logVolumeLevels, which adds its subscription to it.
        compositeDisposable = new CompositeDisposable();
        logVolumeLevels();

        // Repeats every 12 hours under the worker class name. KEEP leaves an already scheduled job
        // alone, so recreating this screen does not reset its timing.
        PeriodicWorkRequest startWork = new PeriodicWorkRequest.Builder(HostWork.class, 12, TimeUnit.HOURS)
                .build();
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(HostWork.class.getName(), ExistingPeriodicWorkPolicy.KEEP, startWork);

        // Only data sources are set here; nothing in this class starts either view.
        BaseVideoView bmrl = findViewById(R.id.sv);
        BaseVideoView bmrl2 = findViewById(R.id.sv2);
        DataSource dataSource = new DataSource("http://vjs.zencdn.net/v/oceans.mp4");
        bmrl.setDataSource(dataSource);

        DataSource dataSource2 = new DataSource("/mnt/sdcard/1/video1.mp4");
        bmrl2.setDataSource(dataSource2);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Disposing cancels requests still in flight, so their callbacks never touch this
        // destroyed screen.
        compositeDisposable.dispose();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The toggle is saved through UserManager first. Turning it on shows the shared overlay only
     * if it is not already showing, so repeated toggles never show it twice; turning it off
     * dismisses it.
     */
    public void protectionEyes(View view) {
        EyesDialog eyesDialog = new EyesDialog(this, new EyesDialog.EyesToggleListener() {
            @Override
            public void onEyesToggled(boolean isSelected) {
                UserManager.setEyesProduct(isSelected);

                if (isSelected) {
                    if (!EyeProtectDialog.getInstance(LandTestActivity.this.getApplication()).isShowing()) {
                        EyeProtectDialog.getInstance(LandTestActivity.this.getApplication()).show();
                    }
                } else {
                    EyeProtectDialog.getInstance(LandTestActivity.this.getApplication()).dismiss();
                }
            }
        });
        eyesDialog.show();
    }

    /**
     * The popup is created lazily and shared with the level popup. The chosen start and end are
     * stored and passed back, so the popup reopens on the previous choice.
     */
    public void selectDate(View view) {
        if (filterPopup == null)
            filterPopup = new FilterCoursePopup();

        filterPopup.showDatePopup(view, selectedFirst, selectedSecond, new FilterCoursePopup.DateSelectListener() {
            @Override
            public void onDateSelected(int start, int end) {
                selectedFirst = start;
                selectedSecond = end;
            }
        });
    }

    public void showAssets(View view) {
        //显示课时资产信息
        UserAssetsDialog userAssetsDialog = new UserAssetsDialog();
        userAssetsDialog.show(getSupportFragmentManager(), "");
    }

    FilterCoursePopup filterPopup;


    /**
     * The first call fetches levels and shows the popup on success. A failed or unsuccessful
     * response leaves levelList null, so the next click tries again, and later calls use the
     * cache. Callbacks run on the main thread whatever the order of observeOn and subscribeOn.
     */
    public void showPop(View view) {
        if (levelList == null) {
            compositeDisposable.add(ApiServices.getBaseItemService().getCourseLevelStages()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new Consumer<ApiResponse<ArrayList<SelectLevelBean>>>() {
                        @Override
                        public void accept(ApiResponse<ArrayList<SelectLevelBean>> response) throws Exception {
                            if (response.isSuccessfull()) {
                                levelList = response.getResult();
                                showLevelPopup(view);
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    }));
        } else {
            showLevelPopup(view);
        }


    }

    /**
     * Refreshes the popup's level data on every show, then records the level and stage the user
     * picks for the next opening.
     */
    private void showLevelPopup(View view) {
        if (filterPopup == null)
            filterPopup = new FilterCoursePopup();

        filterPopup.setLevelData(levelList);
        filterPopup.showLevelPopup(view, popLevelStart, popLevelEnd, new FilterCoursePopup.LevelStageListener() {
            @Override
            public void onLevelStageSelected(int level, int stage) {
                popLevelStart = level;
                popLevelEnd = stage;
            }

            @Override
            public void onDismissed() {
            }
        });
    }


    /**
     * Maps the button text to a priority from 0 to 3; any other text leaves -1, which matches no
     * case, so nothing happens. Cases 1 and 2 are empty.
     */
    public void showPriorityDialog(View view) {

        if (view instanceof TextView) {
            String type = ((TextView) view).getText().toString();

            int priority = -1;
            switch (type) {
                case "IN_QUEUE":
                    priority = 0;
                    break;
                case "WHEN_EMPTY":
                    priority = 1;
                    break;
                case "BELOW_PRIORITY":
                    priority = 2;
                    break;
                case "IMMEDIATE":
                    priority = 3;
                    break;
            }

            switch (priority) {
                case 0:
                    //入队
                    LoadingDialog loadingDialog = new LoadingDialog(this);
                    loadingDialog.show(PriorityDialog.Timing.IN_QUEUE);
                    handler.sendEmptyMessageDelayed(0, 100);
                    break;
                case 1:
                    //队空
                    break;
                case 2:
                    //优先
                    break;
                case 3:
                    //加密
                    String encode = CryptoUtils.encrypt(("13900000000").getBytes(), "YOUR_KEY".getBytes(), "DES", new byte[16]);
                    Log.i("LandTestActivity", "encoded = " + encode);
                    byte[] decode = CryptoUtils.decrypt(encode, "YOUR_KEY".getBytes(), "DES", new byte[16]);
                    Log.i("LandTestActivity", "decoded = " + new String(decode));

                    break;
            }
        }
    }

    public void showPublicityPic(View view) {
        ToastUtils.showToast("展示公示照片");
        GlobalWebFragment webFragment = GlobalWebFragment.newInstance("https://staging.booking.example/user/bookcourse", "约课");
        // The web fragment is added over the content root and pushed to the back stack, so Back
        // removes it. commitAllowingStateLoss lets the commit run even after state is saved, at
        // the cost of the change being lost on restore.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, webFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Opens the rating dialog with fixed arguments under an empty tag; showUser opens the level
     * dialog the same way.
     */
    public void showRate(View view) {
        RateDialogFragment dialogFragment = RateDialogFragment.newInstance("1610328600000", 0, "1034548");
        dialogFragment.show(getSupportFragmentManager(), "");
    }

    public void showUser(View view) {
        UserSimpleLevelDialog userSimpleLevelDialog = new UserSimpleLevelDialog();
        userSimpleLevelDialog.show(getSupportFragmentManager(), "");
    }
}
