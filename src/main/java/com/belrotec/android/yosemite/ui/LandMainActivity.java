/*
 * Drives the landscape home screen: a horizontal, snapping card list plus tool and entrance
 * buttons that open tests, courses, web pages and dialogs. Each resume builds a fresh adapter and
 * reloads cards. Once cards load or fail, a chain of presenter callbacks runs: the protocol check,
 * user info and assets on the first pass only, the guide video, the course trigger, and then
 * either the promo popup or the update check. Card and study-task taps arrive as EventBus events
 * and branch on type fields or on UserManager.invalidIndex. Login, user-change and upload-log
 * listeners are registered in onCreate and released in onDestroy.
 */
package com.belrotec.android.yosemite.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.ProtocolUpdateDialog;
import com.belrotec.android.yosemite.base.dialog.PriorityDialog;
import com.belrotec.android.yosemite.base.easypermissions.EasyPermissions;
import com.belrotec.android.yosemite.base.videoplayer.DisplayUtils;
import com.belrotec.android.yosemite.api.HomeView;
import com.belrotec.android.yosemite.magicears.BonnyDialog;
import com.belrotec.android.yosemite.managers.ApkUpdateManager;
import com.belrotec.android.yosemite.managers.JoinClassManager;
import com.belrotec.android.yosemite.models.AppConfig;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.AiEntranceInfo;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.CourseTrigger;
import com.belrotec.android.yosemite.models.beans.GuideVideoBean;
import com.belrotec.android.yosemite.models.beans.MainCardListBean;
import com.belrotec.android.yosemite.models.beans.StudyTaskListObjectBean;
import com.belrotec.android.yosemite.models.beans.UpdateBean;
import com.belrotec.android.yosemite.models.beans.UserAssetsBean;
import com.belrotec.android.yosemite.models.beans.UserInfoBean;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.presenter.MainLandPresenter;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.ui.adapter.MainLandClassAdapter;
import com.belrotec.android.yosemite.ui.aicourse.AIChineseActivity;
import com.belrotec.android.yosemite.ui.aicourse.AIChooseActivity;
import com.belrotec.android.yosemite.ui.aicourse.AIEnglishActivity;
import com.belrotec.android.yosemite.ui.landdialog.AboutDialog;
import com.belrotec.android.yosemite.ui.landdialog.BaseDialogFragment;
import com.belrotec.android.yosemite.ui.landdialog.ChooseCourseDialog;
import com.belrotec.android.yosemite.ui.landdialog.CounterDialog;
import com.belrotec.android.yosemite.ui.landdialog.HelpDialog;
import com.belrotec.android.yosemite.ui.landdialog.ReservationDialog;
import com.belrotec.android.yosemite.ui.landdialog.UserAssetsDialog;
import com.belrotec.android.yosemite.ui.landdialog.UserSimpleLevelDialog;
import com.belrotec.android.yosemite.ui.login.LoginActivity;
import com.belrotec.android.yosemite.ui.test.LandTestMainActivity;
import com.belrotec.android.yosemite.ui.test.TestWebViewActivity;
import com.belrotec.android.yosemite.ui.webview.GlobalWebFragment;
import com.belrotec.android.yosemite.ui.webview.LandWebActivity;
import com.belrotec.android.yosemite.ui.webview.WdWebViewActivity;
import com.belrotec.android.yosemite.utils.ActivityNavigator;
import com.belrotec.android.yosemite.utils.ClickUtils;
import com.belrotec.android.yosemite.utils.CourseLauncher;
import com.belrotec.android.yosemite.utils.DeviceUtils;
import com.belrotec.android.yosemite.utils.GallerySnapHelper;
import com.belrotec.android.yosemite.utils.PermissionUtils;
import com.belrotec.android.yosemite.utils.SpUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.rxjava.rxlife.RxLife;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the presenter's HomeView, so the show* and on* callbacks below are the presenter's
 * replies. It also listens to UserManager for login and user changes.
 */
public class LandMainActivity extends BaseActivity<MainLandPresenter> implements View.OnClickListener, HomeView, UserManager.LoginStateListener, UserManager.UserChangeListener {
    private static final String TAG = "LandMainActivity";

    /**
     * Tracks whether the tool box is expanded and assumes it starts expanded. The group-switch
     * click swaps visibility and icon first and then flips this flag.
     */
    private boolean groupBoxOpen = true;
    private LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    private LinearLayout groupSwitchLayout;
    private LinearLayout helpLayout;
    private LinearLayout boxToolsLayout;
    private LinearLayout stageCenterLayout;
    private LinearLayout myClassLayout;
    private LinearLayout topicClassLayout;
    private LinearLayout classGuideLayout;
    private LinearLayout deviceLayout;
    private ImageView groupSwitchIcon;
    private LinearLayout previewSettingLayout;
    private LinearLayout refreshLayout;
    private ImageView wdMathIcon;
    private LinearLayout aboutLayout;
    private LinearLayout recordLayout;
    private LinearLayout eyesLayout;
    private LinearLayout getClassLayout;
    private LinearLayout aiClassLayout;
    private LinearLayout buddyLayout;
    private TextView buddyText;
    /**
     * Recreated on every resume and refresh, and set to null in onPause. Callbacks that arrive
     * while paused find it null, so its uses either check for null or catch the exception.
     */
    private MainLandClassAdapter classAdapter;
    private ChooseCourseDialog aiEnterDialog;
    private ProtocolUpdateDialog protocolDialog;
    private BonnyDialog wdPopupDialog;
    private TextView studentNameText;
    /**
     * Starts as an empty bean and is replaced by showUserAssets. showCourseTrigger reads its level
     * and stage to decide whether to queue the level dialog.
     */
    private UserAssetsBean userAssets = new UserAssetsBean();
    /**
     * Set by showGuideVideo before it requests the course trigger, which lets showCourseTrigger
     * read its popup flag.
     */
    private GuideVideoBean guideVideoBean;
    private String guideVideoUrl;
    private String mathBannerUrl;
    /**
     * Click target of the promo popup, taken from the course trigger's math config. An empty value
     * skips the popup and runs the update check instead.
     */
    private String popupUrl;
    private ApkUpdateManager updateChecker;
    /**
     * Counts successful asset loads. While it is zero, finishLoadingState requests user info and
     * assets; after the first success, later card loads skip both requests.
     */
    private int assetsLoadCount = 0;
    /**
     * Becomes false the first time any loaded card has typeOut 1 or 5 and is never set back to
     * true. Until then, no placeholder cards are appended.
     */
    private boolean firstLoad = true;
    private String popupImageUrl;
    /**
     * Null until showAiEntrance runs. The AI-class click reads its two status flags to choose a
     * screen.
     */
    private AiEntranceInfo aiEntranceInfo;
    private RelativeLayout assetsLayout;

    /**
     * Registered in onCreate for the action named by R.string.broadcast_upload and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver uploadLogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "upload class logs");
            // Turns local logging off whenever the broadcast arrives, whether or not a duration is
            // attached.
            AppHelper.setLocalLogEnabled(context, false);

            // 记录课堂时长
            if (intent.hasExtra("class_duration_key")) {
                long classDuration = intent.getLongExtra("class_duration_key", 0);
                // A missing extra falls back to 0, and a zero duration is not traced.
                if (classDuration != 0) {
                    TraceHelper.getInstance().trackClassroomLeave("直播教室", classDuration);
                }
            }

        }
    };

    /**
     * Shows the promo popup through the priority dialog queue and records the showing both
     * locally, under wd_show, and through the presenter with type 6. The dialog is built once with
     * the image URL current at that moment. Later calls reuse that instance and only replace its
     * listener, so they keep the first image URL.
     */
    private void showWdPopup() {
        if (wdPopupDialog == null) {
            wdPopupDialog = new BonnyDialog(this, popupImageUrl);
        }
        wdPopupDialog.setListener(new BonnyDialog.OnBonnyDialogListener() {
            @Override
            public void onBonnyClick(Dialog dialog) {
                TraceHelper.getInstance().onBeanEntranceClick(1);
                // Reads popupUrl when the click happens, not when the dialog was built.
                openWdWebPage(popupUrl, "示例课堂");
                Log.i(TAG, "进入豌豆引流webview");
                dialog.dismiss();
            }

            @Override
            public void onCloseClick(Dialog dialog) {
                Log.i(TAG, "关闭豌豆引流弹窗");
            }
        });
        wdPopupDialog.show(PriorityDialog.Timing.IN_QUEUE);
        SpUtils.getDefault().putInt("wd_show", 1);
        Log.i(TAG, "展示豌豆引流弹窗");
        presenter.saveWdShownType(6);
        TraceHelper.getInstance().trackBeanEntranceExpose(1);
    }

    /**
     * Continues the load chain after the protocol check. getUserAssets leads, through
     * showUserAssets, to the guide video and course trigger requests. The AI entrance is requested
     * on every pass, even when user info and assets are skipped.
     */
    public void finishLoadingState() {
        if (assetsLoadCount <= 0) {
            presenter.getUserInfo();
            presenter.getUserAssets();
        }
        presenter.getAiEntranceInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, ("onActivityResult:  接收到用户的操作 ："
                + " " + requestCode + "  操作结果 : " + resultCode + " data : " + data));
        Log.i(TAG, String.format("sss: %d", 3));
        // Only request code 2001 together with RESULT_OK starts the APK install. Any other result
        // is only logged.
        if (requestCode == 2001) {
            if (resultCode == RESULT_OK) {
                updateChecker.installApk();
            }
        }
    }

    /**
     * Handles every button registered in onCreate, keyed by view id. One Intent is created per
     * click and filled only by the branches that start an activity. Branches guarded by
     * ClickUtils.isFastClick ignore rapid repeat taps.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_wd_math:
                openWdWebPage(mathBannerUrl, "示例课堂");
                break;
            case R.id.ll_device:
                // With all REQUIRED_PERMISSIONS granted, the device test opens at once. Otherwise
                // the permissions are requested with request code 25 and a rationale naming the
                // required permissions.
                if (PermissionUtils.hasPermissions(REQUIRED_PERMISSIONS)) {
                    new DeviceTestDialog().show(getSupportFragmentManager(), "deviceTest");
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_ask, PermissionUtils.buildPermissionNames(this, Arrays.asList(REQUIRED_PERMISSIONS))), 25, REQUIRED_PERMISSIONS);
                }
                TraceHelper.getInstance().trackEnglishToolBoxClick("设备检测");
                break;
            case R.id.ll_eyes:
                PermissionUtils.toggleEyeProtection(activity);
                TraceHelper.getInstance().trackEnglishToolBoxClick("护眼模式");
                break;
            case R.id.ll_group_switch:
                // The flag still holds the old state here. When the box is collapsed it expands
                // and shows the close icon; when it is expanded it collapses and shows the open
                // icon. The flag flips afterwards.
                if (!groupBoxOpen) {
                    boxToolsLayout.setVisibility(View.VISIBLE);
                    groupSwitchIcon.setImageResource(R.mipmap.icon_land_main_group_close);
                } else {
                    boxToolsLayout.setVisibility(View.GONE);
                    groupSwitchIcon.setImageResource(R.mipmap.icon_land_main_group_open);
                }
                groupBoxOpen = !groupBoxOpen;
                TraceHelper.getInstance().trackEnglishToolBoxClick("盒子主button");
                break;
            case R.id.ll_stage_center:
                if (!ClickUtils.isFastClick()) {
                    intent.setClass(this, LandTestMainActivity.class);
                    startActivity(intent);
                    TraceHelper.getInstance().trackEnglishBottomEntranceClick("阶段测评");
                }
                break;
            case R.id.ll_my_class:
                if (!ClickUtils.isFastClick()) {
                    intent.setClass(this, LandMyClassActivity.class);
                    intent.putExtra("courseType", 0);
                    startActivity(intent);
                    TraceHelper.getInstance().trackEnglishBottomEntranceClick("我的课程");
                }
                break;
            case R.id.ll_topic_class:
                if (!ClickUtils.isFastClick()) {
                    intent.setClass(this, LandTopicClassActivity.class);
                    startActivity(intent);
                    TraceHelper.getInstance().trackEnglishBottomEntranceClick("专题课");
                }
                break;
            case R.id.ll_class_guide:
                // Closing the guide video reloads the cards with both loadCards flags false,
                // unlike the resume and refresh path.
                BaseDialogFragment guideVideoFragment = GuideVideoDialog.newInstance(guideVideoUrl);
                guideVideoFragment.show(getSupportFragmentManager(), "guideVideo");
                TraceHelper.getInstance().trackEnglishToolBoxClick("上课指导");
                guideVideoFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        permissionHelper.loadCards(false, false);
                    }
                });
                break;
            case R.id.ll_help:
                if (!ClickUtils.isFastClick()) {
                    new HelpDialog(this).show();
                    TraceHelper.getInstance().trackEnglishToolBoxClick("帮助");
                }
                break;
            case R.id.ll_perview_setting:
                new ReservationDialog(this).show();
                TraceHelper.getInstance().trackEnglishToolBoxClick("预约设置");
                break;
            case R.id.ll_refresh:
                // Performs the same reset as onResume: a new adapter with the error layout as its
                // empty view, then a card reload with both flags true.
                if (!ClickUtils.isFastClick()) {
                    classAdapter = null;
                    classAdapter = new MainLandClassAdapter();
                    recyclerView.setAdapter(classAdapter);
                    classAdapter.setUseEmpty(true);
                    classAdapter.setEmptyView(R.layout.layout_my_class_error);
                    permissionHelper.loadCards(true, true);
                    TraceHelper.getInstance().trackEnglishToolBoxClick("刷新");
                }
                break;
            case R.id.ll_record:
                // Shown as a fragment over the content view and added to the back stack, so Back
                // removes it. commitAllowingStateLoss lets the commit run even after instance
                // state has been saved.
                GlobalWebFragment globalWebFragment = GlobalWebFragment.newInstance("https://mobile.example/record.html", "备案内容承诺公示");
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(android.R.id.content, globalWebFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                break;
            case R.id.ll_about:
                new AboutDialog(this).show();
                break;
            case R.id.ll_get_class:
                // A reservation user must get through the counter dialog first; its onSuccess
                // opens the same web page that other users open directly. The listener captures
                // this click's Intent and fills it only on success.
                if (UserManager.isReservation()) {
                    CounterDialog dialog = new CounterDialog(this);
                    dialog.setListener(new CounterDialog.CounterListener() {
                        @Override
                        public void onSuccess() {
                            startLandWebActivity(intent);
                        }

                        @Override
                        public void onClose() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    startLandWebActivity(intent);
                }

                TraceHelper.getInstance().trackEnglishBottomEntranceClick("预约课程");
                break;
            case R.id.ll_ai_class:
                // The three checks are mutually exclusive. Both statuses open the chooser, and
                // only Chinese or only English opens that course. With neither status set, nothing
                // opens, but the click is still traced.
                if (aiEntranceInfo.isCnStatus() && aiEntranceInfo.isEnStatus()) {
                    ActivityNavigator.startActivity(AIChooseActivity.class);
                }
                if (aiEntranceInfo.isCnStatus() && !aiEntranceInfo.isEnStatus()) {
                    ActivityNavigator.startActivity(AIChineseActivity.class);
                }
                if (!aiEntranceInfo.isCnStatus() && aiEntranceInfo.isEnStatus()) {
                    ActivityNavigator.startActivity(AIEnglishActivity.class);
                }
                TraceHelper.getInstance().trackEnglishBottomEntranceClick("AI课");
                break;
            case R.id.rl_asssets:
                showAssetsDialog();
                TraceHelper.getInstance().trackUserInfoClick();
                break;
            default:
                break;
        }
    }

    /**
     * Binds views and click listeners, sets up the card list and the presenter, and registers the
     * login and user listeners and the upload receiver. The matching removals are in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A proportion of 0 selects the 4:3 layout, and any other value uses the default layout.
        // Both layouts must contain every id looked up below.
        setContentView(UserManager.getProportion() == 0 ? R.layout.activity_land_main4_3 : R.layout.activity_land_main);
        applyImmersiveFlags();

        UserManager.getInstance().addLoginListener(this);
        updateChecker = new ApkUpdateManager(this);
        recyclerView = findViewById(R.id.main_recycleView);
        groupSwitchLayout = findViewById(R.id.ll_group_switch);
        stageCenterLayout = findViewById(R.id.ll_stage_center);
        myClassLayout = findViewById(R.id.ll_my_class);
        classGuideLayout = findViewById(R.id.ll_class_guide);
        getClassLayout = findViewById(R.id.ll_get_class);
        aiClassLayout = findViewById(R.id.ll_ai_class);
        deviceLayout = findViewById(R.id.ll_device);
        helpLayout = findViewById(R.id.ll_help);
        previewSettingLayout = findViewById(R.id.ll_perview_setting);
        boxToolsLayout = findViewById(R.id.ll_box_tools);
        topicClassLayout = findViewById(R.id.ll_topic_class);
        refreshLayout = findViewById(R.id.ll_refresh);
        groupSwitchIcon = findViewById(R.id.iv_is_open);
        studentNameText = findViewById(R.id.tv_student_name);
        assetsLayout = findViewById(R.id.rl_asssets);
        wdMathIcon = findViewById(R.id.iv_wd_math);
        aboutLayout = findViewById(R.id.ll_about);
        recordLayout = findViewById(R.id.ll_record);
        eyesLayout = findViewById(R.id.ll_eyes);
        buddyLayout = findViewById(R.id.ll_buddy);
        buddyText = findViewById(R.id.tv_buddy_text);
        groupSwitchLayout.setOnClickListener(this);
        eyesLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        stageCenterLayout.setOnClickListener(this);
        classGuideLayout.setOnClickListener(this);
        deviceLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        previewSettingLayout.setOnClickListener(this);
        getClassLayout.setOnClickListener(this);
        aiClassLayout.setOnClickListener(this);
        myClassLayout.setOnClickListener(this);
        topicClassLayout.setOnClickListener(this);
        assetsLayout.setOnClickListener(this);
        wdMathIcon.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(BelrotecApplication.getAppContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The cast relies on the default item animator being a SimpleItemAnimator. Turning off
        // change animations stops an updated card from cross-fading when its item is changed in
        // place.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        new GallerySnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The visible range is traced only when scrolling settles, so each scroll reports
                // once. The positions index into mainCardList, which includes any placeholder
                // cards.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int start = layoutManager.findFirstVisibleItemPosition();
                    int end = layoutManager.findLastVisibleItemPosition();
                    TraceHelper.getInstance().traceCardsInRange(mainCardList, start, end);
                }
            }
        });

        UserManager.getInstance().addUserListener(this);

        TraceHelper.getInstance().showEnglishPageView("英语学科首页");

        // The presenter is created after the views exist and before onResume, which uses it.
        initPresenter();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getResources().getString(R.string.broadcast_upload));
        registerReceiver(uploadLogReceiver, intentFilter);

    }

    /**
     * Undoes the registrations made in onCreate, detaches the presenter, cancels any pending
     * update and stops the card countdown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        if (updateChecker != null) {
            updateChecker.cancelUpdate();
        }
        permissionHelper.stopCountdown();
        UserManager.getInstance().removeUserListener(this);
        UserManager.getInstance().removeLoginListener(this);
        unregisterReceiver(uploadLogReceiver);
    }

    /**
     * Handles a tapped study-task card posted on EventBus. Type 4 opens the outline directly, and
     * type 3 first submits a study record through the presenter. Type 5 opens the stage test page,
     * and any other type opens the monthly test page. A type 3 or 4 task with an empty courseId,
     * or a test task with an empty value, does nothing.
     */
    @Subscribe
    public void onEvent(StudyTaskListObjectBean bean) {
        Intent intent = new Intent();
        int taskType = bean.taskType;
        if (taskType == 4) {
            if (!TextUtils.isEmpty(bean.taskdataX.courseId)) {
                CourseLauncher.startLandOutline(activity, intent,
                        bean.taskdataX.level, bean.taskdataX.unit, bean.taskdataX.lesson,
                        bean.taskdataX.courseType, bean.taskdataX.startTime, bean.taskDesc, bean.taskdataX.courseId, bean.taskdataX.endTime);
                TraceHelper.getInstance().trackEnglishTaskButtonClick("复习任务", "任务卡片");
            }
        } else if (taskType == 3) {
            if (!TextUtils.isEmpty(bean.taskdataX.courseId)) {
                TraceHelper.getInstance().trackEnglishTaskButtonClick("预习任务", "任务卡片");
                presenter.submitStudyRecord(bean.taskdataX.level, bean.taskdataX.unit, bean.taskdataX.lesson,
                        bean.taskdataX.courseType, bean.taskdataX.startTime, bean.taskDesc, bean.taskdataX.courseId, bean.taskdataX.endTime);
            }
        } else if (taskType == 5) {
            startTestWebView(intent, bean, "阶段测试", "阶段测试任务");
        } else {
            startTestWebView(intent, bean, "月度测试", "月测任务");
        }
    }

    /**
     * Drops the adapter so that callbacks arriving while paused are skipped by the null checks.
     * onResume always builds a new one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        classAdapter = null;
    }

    /**
     * Every return to the screen starts from a new, empty adapter that shows the error layout
     * until items are set. It then reloads the cards, which sets off the whole load chain, and
     * refreshes the buddy message.
     */
    @Override
    protected void onResume() {
        super.onResume();
        classAdapter = new MainLandClassAdapter();
        recyclerView.setAdapter(classAdapter);
        classAdapter.setUseEmpty(true);
        classAdapter.setEmptyView(R.layout.layout_my_class_error);
        permissionHelper.loadCards(true, true);
        presenter.getCategoryBuddy();
    }

    public void showAssetsDialog() {
        UserAssetsDialog dialog = new UserAssetsDialog();
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Rebroadcasts each countdown tick's card list on EventBus instead of updating the adapter
     * here.
     */
    @Override
    public void onCountdownTick(List<MainCardListBean> data) {
        EventBus.getDefault().post(data);
    }

    /**
     * Pads the list with placeholder cards, then scrolls to the index equal to the number of
     * typeOut 1 cards. It hands mainCardList to the adapter and starts the protocol check that
     * continues the load chain.
     */
    @Override
    public void onCardsLoaded(List<MainCardListBean> data) {
        super.onCardsLoaded(data);
        Log.i("main getMainListSuccess listBeans个数", mainCardList.size() + "");
        int typeOnePosition = 0;
        if (classAdapter != null) {
            classAdapter.removeAllFooterView();
        }
        // Sets the placeholder budget: 4 on tablets and 3 otherwise, minus one for each typeOut 5
        // card when more than three cards arrived. For example, a phone receiving five cards, one
        // of type 5, gets 3 - 1 = 2 placeholders. A budget of zero or less adds none.
        int emptySpace = DeviceUtils.isTablet(this) ? 4 : 3;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).typeOut == 1) {
                typeOnePosition++;
            }
            if (data.get(i).typeOut == 5 && data.size()>3) {
                --emptySpace;
            }
            if (data.get(i).typeOut == 1 || data.get(i).typeOut == 5) {
                firstLoad = false;
            }
        }

        // 补充占位卡片
        int size = (!firstLoad) ? emptySpace : 0;
        for (int i = 0; i < size; i++) {
            mainCardList.add(new MainCardListBean(-1));
        }

        // Copied into an effectively final local for the lambda. The scroll runs 100 ms later,
        // after setList below has given the adapter its items. For example, cards typed 1, 1, 2
        // give target 2.
        int finalTypeOnePosition = typeOnePosition;
        recyclerView.postDelayed(() -> {
            int target = finalTypeOnePosition;
            RecyclerView.SmoothScroller smoothScroller = new SnapScroller(this, recyclerView.getContext());
            smoothScroller.setTargetPosition(target);
            layoutManager.startSmoothScroll(smoothScroller);
            Log.i(TAG, "getMainListSuccess");
        },100);


        // Clearing the adapter's data and then calling setList replaces its items with
        // mainCardList. This step is skipped while paused.
        if (classAdapter != null) {
            classAdapter.getData().clear();
            classAdapter.setList(mainCardList);
            Log.i("main adapter listBeans个数", classAdapter.getData().size() + "");
            Gson gson = new Gson();
            String adapterData = gson.toJson(classAdapter.getData());
            Log.i("main adapter toString", adapterData);
        }
        // The protocol check runs after every load; onLoadFailed calls it as well.
        logVolumeLevels();
    }

    @Override
    public void onUserChanged() {
        if (studentNameText != null) {
            studentNameText.setText(UserManager.getInstance().getUserName());
        }
    }

    /**
     * After a 1000 ms delay, fetches the protocol-update list on an IO thread and handles it on
     * the main thread, bound to this activity's lifecycle through RxLife. A popup flag queues the
     * protocol dialog, reusing one instance and refreshing its data each time. Both the success
     * consumer and the error consumer call finishLoadingState, so the rest of the load chain runs
     * even when the check fails.
     */
    public void logVolumeLevels() {
        // 延迟 1000 毫秒后拉取协议更新
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ApiServices.getBaseItemService().getSecurityPacts()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(RxLife.as(LandMainActivity.this))
                        .subscribe(response -> {
                            // A failed response, or a view no longer attached to the presenter,
                            // throws here instead of showing the dialog.
                            if (!response.isSuccessfull() || !presenter.isViewAttached()) {
                                throw new ServerException(response);
                            }
                            Log.i("LandMainActivity", response.getResult().data.toString());
                            if (response.getResult().popup) {
                                if (protocolDialog == null) {
                                    protocolDialog = new ProtocolUpdateDialog(LandMainActivity.this, response.getResult().data);
                                }
                                protocolDialog.updateProtocols(response.getResult().data);
                                protocolDialog.show(PriorityDialog.Timing.IN_QUEUE);
                            }
                            finishLoadingState();
                        }, e -> {
                            finishLoadingState();
                            Log.w(TAG, "fetch protocol update failed " + e.getMessage());
                        });
            }
        }, 1000);
    }

    public void initPresenter() {
        // The activity is passed twice, once for each constructor parameter, and is attached as
        // the view right after construction.
        presenter = new MainLandPresenter(this, this);
        presenter.attachView(this);
    }

    @Override
    public void showHomeWarning(String warnMessage) {
        ToastUtils.showToast(warnMessage);
    }

    /**
     * Offers two ways into a course card: the courseware view or the AI course. Each call builds a
     * new dialog and stores it in aiEnterDialog, which the listener methods use to dismiss it.
     */
    private void showAiEnterDialog(final MainCardListBean card) {
        aiEnterDialog = new ChooseCourseDialog(this, new ChooseCourseDialog.ChooseCourseListener() {
            @Override
            public void onLiveClick() {
                // Any downloaded courseware is removed before joining and removed again when the
                // download dialog closes. Closing that dialog also clears disabledFlag.
                if (JoinClassManager.getInstance().isDownloaded()) {
                    JoinClassManager.getInstance().removeCourseWare();
                }
                UserManager.defaultEnabled = true;
                UserManager.disabledFlag = true;
                // Passes true and permission request code 27, the same call that the
                // view-courseware card case makes.
                CourseLauncher.joinClassWithPermissions(LandMainActivity.this, courseDownloadDialog, String.valueOf(card.startTime), card.courseType, true, 27, REQUIRED_PERMISSIONS);
                TraceHelper.getInstance().trackCoursewareClick("英语学科首页", "查看课件");
                courseDownloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        JoinClassManager.getInstance().removeCourseWare();
                        UserManager.disabledFlag = false;
                        courseDownloadDialog.dismiss();
                    }
                });
                aiEnterDialog.dismiss();
            }

            @Override
            public void onAiClick() {
                Log.i(TAG, "click enter AI");
                // Copies the card's course id, type, level, unit and lesson into a ClassroomBean
                // and starts the AI course with code 6.
                ClassroomBean aiClass = new ClassroomBean();
                aiClass.setCourse_id(card.courseId);
                aiClass.setCourse_type(card.courseType);
                aiClass.setLevel(card.level);
                aiClass.setUnit(card.unit);
                aiClass.setLesson(card.lesson);
                CourseLauncher.startAiCourseAt(activity, aiClass, 6);
                TraceHelper.getInstance().trackCoursewareClick("英语学科首页", "学习AI课");
                aiEnterDialog.dismiss();
            }
        });
        aiEnterDialog.show();
        TraceHelper.getInstance().showCoursewareView("英语课程首页");

    }

    /**
     * After the superclass call, replaces each listed adapter position with the item at the same
     * index in newData. newData must therefore reach the largest position. When
     * UserManager.pendingFlag is set, cards reload once after 3 s, and the flag is cleared
     * immediately so that no second reload is scheduled.
     */
    @Override
    protected void showClassStartDialogs(ArrayList<Integer> positions, List<MainCardListBean> newData) {
        super.showClassStartDialogs(positions, newData);
        if (positions != null) {
            for (int pos : positions) {
                if (classAdapter != null) {
                    classAdapter.setData(pos, newData.get(pos));
                }
            }
        }
        if (UserManager.pendingFlag) {
            new Handler().postDelayed(() -> permissionHelper.loadCards(false, false), 3000);
            UserManager.pendingFlag = false;
        }
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn) {
        // Ignores the argument and checks UserManager directly. When logged out, it opens the
        // login screen with mainLogin=1 and finishes this screen.
        if (!UserManager.getInstance().isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putInt("mainLogin", 1);
            ActivityNavigator.startActivity(LoginActivity.class, bundle);
            finish();
        }
    }

    private void startLandWebActivity(Intent intent) {
        intent.setClass(this, LandWebActivity.class);
        // pendingMessage is set by showCourseTrigger from the trigger's horizontal book URL.
        // Before that, the extra carries whatever UserManager already held.
        intent.putExtra("landGetClass", UserManager.pendingMessage);
        startActivity(intent);
    }

    /**
     * Handles a tapped home card from EventBus. A typeOut 4 card plays its guide video and reloads
     * the cards when it closes. Every other card acts on the shared UserManager.invalidIndex, from
     * 0 through 6; any other value does nothing.
     */
    @Subscribe
    public void onEvent(final MainCardListBean bean) {

        if (bean.typeOut == 4) {
            BaseDialogFragment fragment = GuideVideoDialog.newInstance(bean.url);
            fragment.show(getSupportFragmentManager(), "guideVideo");
            TraceHelper.getInstance().trackEnglishClassGuideButtonClick("立即观看", "上课指导卡片");
            fragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    permissionHelper.loadCards(false, false);
                }
            });
        } else {
            Intent intent = new Intent();
            switch (UserManager.invalidIndex) {
                case 0:
                    //课后评价
                    Log.i(TAG, "课后评价");
                    // The callback marks the card as evaluated and redraws the list. If the
                    // adapter is null after onPause, the exception is caught and printed.
                    CourseLauncher.showRateDialog(this, String.valueOf(bean.startTime), bean.courseType, String.valueOf(bean.teacherId), () -> {
                        bean.evaluated = true;
                        try {
                            classAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    TraceHelper.getInstance().trackEnglishCourseButtonClick("查看资质", "课程卡片");
                    break;
                case 1:
                    //查看资质
                    Log.i(TAG, "查看资质");
                    CourseLauncher.showTeacherLicenseDialog(this, String.valueOf(bean.teacherId));
                    TraceHelper.getInstance().trackEnglishCourseButtonClick("课后评价", "课程卡片");
                    break;
                case 2:
                    //去练习
                    Log.i(TAG, "进入大纲");
                    TraceHelper.getInstance().trackEnglishCourseButtonClick("去练习", "课程卡片");
                    CourseLauncher.startLandOutline(activity, intent, bean.level, bean.unit, bean.lesson, bean.courseType, bean.startTime, bean.topic, bean.courseId, bean.endTime);
                    break;
                case 3:
                    //查看课件
                    Log.i(TAG, "查看课件");
                    // View-courseware mode sets defaultEnabled to true, shows the download dialog
                    // and passes true to the join call. Closing the dialog removes the courseware
                    // and clears disabledFlag.
                    if (JoinClassManager.getInstance().isDownloaded()) {
                        JoinClassManager.getInstance().removeCourseWare();
                    }
                    UserManager.defaultEnabled = true;
                    UserManager.disabledFlag = true;
                    courseDownloadDialog.show();
                    CourseLauncher.joinClassWithPermissions(this, courseDownloadDialog, String.valueOf(bean.startTime), bean.courseType, true, 27, REQUIRED_PERMISSIONS);
                    TraceHelper.getInstance().trackEnglishCourseButtonClick("查看课件", "课程卡片");
                    courseDownloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            JoinClassManager.getInstance().removeCourseWare();
                            UserManager.disabledFlag = false;
                            courseDownloadDialog.dismiss();
                        }
                    });
                    break;
                case 4:
                    //去预习
                    Log.i(TAG, "去预习");
                    TraceHelper.getInstance().trackEnglishCourseButtonClick("去预习", "课程卡片");
                    presenter.submitStudyRecord(bean.level, bean.unit, bean.lesson, bean.courseType, bean.startTime, bean.topic, bean.courseId, bean.endTime);
                    break;
                case 5:
                    //进入课堂
                    Log.i(TAG, "进入课堂");
                    // Enter-class mode differs from case 3: defaultEnabled is false, the join call
                    // gets false, and no dismiss listener is set here.
                    if (JoinClassManager.getInstance().isDownloaded()) {
                        JoinClassManager.getInstance().removeCourseWare();
                    }
                    UserManager.defaultEnabled = false;
                    UserManager.disabledFlag = true;
                    courseDownloadDialog.show();
                    CourseLauncher.joinClassWithPermissions(this, courseDownloadDialog, String.valueOf(bean.startTime), bean.courseType, false, 27, REQUIRED_PERMISSIONS);
                    TraceHelper.getInstance().trackEnglishCourseButtonClick("进入课堂", "课程卡片");
                    break;
                case 6:
                    Log.i(TAG, "弹出选择AI课、查看课件弹窗");
                    //弹出选择AI课、查看课件弹窗
                    showAiEnterDialog(bean);
                    break;
            }
        }
    }

    /**
     * Applies the trigger's URLs to UserManager and the math icon and queues the level dialog for
     * a user at level 0 and stage 0. It queues the guide video dialog when guideVideoBean.popup is
     * false. It then shows the promo popup or asks for a new version. It reads guideVideoBean, so
     * it must run after showGuideVideo, which is the only place in this class that requests the
     * trigger.
     */
    @Override
    public void showCourseTrigger(CourseTrigger trigger) {
        UserManager.pendingMessage = trigger.bookUrl.horizontal;
        // An empty banner URL hides the icon. The icon's image comes from buttonImgUrl, while its
        // click opens buttonBannerUrl. The image skips Glide's memory cache but is cached on disk.
        if (TextUtils.isEmpty(trigger.vipMath.buttonBannerUrl)) {
            wdMathIcon.setVisibility(View.GONE);
        } else {
            wdMathIcon.setVisibility(View.VISIBLE);
            Glide.with(BelrotecApplication.getAppContext()).load(trigger.vipMath.buttonImgUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(wdMathIcon);
            mathBannerUrl = trigger.vipMath.buttonBannerUrl;
        }

        // The intensive config's specialDesc is stored as the topic explanation URL.
        UserManager.setTopicExplanUrl(trigger.intensive.specialDesc);

        // show simple user level
        if (userAssets.level == 0 && userAssets.stage == 0) {
            UserSimpleLevelDialog svd = new UserSimpleLevelDialog();
            svd.showDialog(PriorityDialog.Timing.IN_QUEUE, getSupportFragmentManager(), "");
        }
        // 上课指导
        if (!guideVideoBean.popup) {
            BaseDialogFragment guideVideoFragment = GuideVideoDialog.newInstance(guideVideoUrl);
            guideVideoFragment.showDialog(PriorityDialog.Timing.IN_QUEUE, getSupportFragmentManager(), "");
            guideVideoFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    permissionHelper.loadCards(false, false);
                }
            });
        }

        CourseTrigger.MathConfig config = trigger.vipMath;
        popupUrl = config.popupUrl;
        popupImageUrl = config.popupImgUrl;
        // The popup and the update check are alternatives: only an empty popup URL leads to
        // getNewVersion.
        if (!TextUtils.isEmpty(popupUrl)) {
            showWdPopup();
        } else {
            presenter.getNewVersion();
        }
    }


    /**
     * Opens a web page in WdWebViewActivity, passing the URL and title under the key_web_url and
     * key_web_title extras.
     */
    public void openWdWebPage(String url, String title) {
        Intent intent = new Intent(this, WdWebViewActivity.class);
        intent.putExtra("key_web_url", url);
        intent.putExtra("key_web_title", title);
        startActivity(intent);
    }

    /**
     * Empties the card list and still runs the protocol check, so user info, assets and the later
     * steps load even when the cards fail.
     */
    @Override
    public void onLoadFailed() {
        super.onLoadFailed();
        mainCardList.clear();
        try {
            classAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "getMainListError");
        logVolumeLevels();
    }

    @Override
    public void showUserInfo(UserInfoBean data) {
        // Stores the user in UserManager and AppConfig before showing the name read back from
        // UserManager.
        UserManager.getInstance().applyUserInfo(data);
        AppConfig.getInstance().setTrophyMallUrl(data);
        studentNameText.setText(UserManager.getInstance().getUserName());
    }

    @Override
    public void showUserAssets(UserAssetsBean data) {
        // Mirrors level and stage into UserManager and counts the load, so finishLoadingState
        // stops re-requesting assets. It then asks for the guide video, the next link in the
        // chain.
        userAssets = data;
        UserManager.getInstance().setMagicLevel(userAssets.level);
        UserManager.getInstance().setMagicStage(userAssets.stage);
        assetsLoadCount++;
        presenter.getGuideVideo();
    }

    @Override
    public void showGuideVideo(GuideVideoBean data) {
        // Stores the bean and its URL before requesting the course trigger, since
        // showCourseTrigger and the guide button both read them.
        guideVideoBean = data;
        guideVideoUrl = data.url;
        presenter.getCourseTrigger();
    }

    @Override
    public void showUpdate(UpdateBean bean) {
        // Hands the update info to the update manager, then starts its version check.
        updateChecker.onUpdateFound(bean);
        updateChecker.checkVersion();
    }

    @Override
    public void showHomeMessage(String dataBean, boolean isShow) {
        // Shows or hides the buddy bubble; a visible bubble hides itself 5000 ms later. The text
        // is set even when the bubble is hidden.
        buddyLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        buddyText.setText(dataBean);
        if (buddyLayout.getVisibility() == View.VISIBLE) {
            buddyLayout.postDelayed(() -> buddyLayout.setVisibility(View.GONE), 5000);
        }
    }

    @Override
    public void showStudySession(int level, int unit, int lesson, int courseType, long startTime, String taskDesc, String courseId, long endTime) {
        Intent intent = new Intent();
        CourseLauncher.startLandOutline(activity, intent, level, unit, lesson, courseType, startTime, taskDesc, courseId, endTime);
    }

    @Override
    public void showAiEntrance(AiEntranceInfo bean) {
        // Stores the entrance info, null included, and returns early on null. The entrance appears
        // when either language is enabled and is never hidden here. Showing it also replaces the
        // buddy bubble's layout params with wrap-content, centred, with a right margin derived
        // from dp_20.
        aiEntranceInfo = bean;
        if (aiEntranceInfo == null) {
            return;
        }
        if (aiEntranceInfo.isCnStatus() || aiEntranceInfo.isEnStatus()) {
            aiClassLayout.setVisibility(View.VISIBLE);
            // AI 入口显示时调整小伙伴提示的位置
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DisplayUtils.dpToPx(activity, getResources().getDimension(R.dimen.dp_20));
            params.gravity = Gravity.CENTER;
            buddyLayout.setLayoutParams(params);
        }
    }

    @Override
    public void showHomeError(String homeFailInfo) {
        // Clears the adapter's items. A null adapter while paused throws, and the exception is
        // caught and printed.
        try {
            classAdapter.setList(new ArrayList<>());
            classAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a test page only when the task's value URL is non-empty, setting both the id and state
     * extras to 0. An empty value skips the tracking as well.
     */
    private void startTestWebView(Intent intent, StudyTaskListObjectBean bean, String keyWebTitle, String value) {
        if (!TextUtils.isEmpty(bean.taskdataX.value)) {
            TraceHelper.getInstance().trackEnglishTaskButtonClick(value, "任务卡片");
            intent.putExtra("key_web_url", bean.taskdataX.value);
            intent.putExtra("key_web_title", keyWebTitle);
            intent.putExtra("key_web_id", 0);
            intent.putExtra("key_web_state", 0);
            intent.setClass(this, TestWebViewActivity.class);
            startActivity(intent);
        }
    }
}
