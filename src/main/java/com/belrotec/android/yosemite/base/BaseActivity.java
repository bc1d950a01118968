/*
 * Abstract base for activities that styles the window, keeps the latest course card list and
 * raises course reminders. onCreate sets a transparent light status bar, registers with the
 * default EventBus, builds the loading and course-download dialogs, the card manager and the
 * class-join helper, then applies fullscreen when enabled. onCardsLoaded stores each loaded card
 * list and, outside the in-course screens, schedules an AI course reminder for cards that are 25
 * to 40 minutes past their start. Countdown ticks are reposted on the EventBus; when the posted
 * list is an ArrayList it comes back to onEvent, which shows class-start dialogs. onPause
 * unregisters from the EventBus and pauses the join helper, and onResume turns both back on.
 */
package com.belrotec.android.yosemite.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.dialog.PriorityDialog;
import com.belrotec.android.yosemite.base.easypermissions.AppSettingsDialog;
import com.belrotec.android.yosemite.base.easypermissions.EasyPermissions;
import com.belrotec.android.yosemite.base.pref.PreferenceStore;
import com.belrotec.android.yosemite.managers.JoinClassManager;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.MainCardListBean;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.ui.LandMainActivity;
import com.belrotec.android.yosemite.ui.incourse.AICourseActivity;
import com.belrotec.android.yosemite.ui.incourse.CourseTransActivity;
import com.belrotec.android.yosemite.ui.incourse.InCourseActivity;
import com.belrotec.android.yosemite.ui.landdialog.ClassStartDialog;
import com.belrotec.android.yosemite.ui.landdialog.CourseLoadingDialog;
import com.belrotec.android.yosemite.ui.landdialog.CourseRemindDialog;
import com.belrotec.android.yosemite.utils.ClassJoinHelper;
import com.belrotec.android.yosemite.utils.CourseLauncher;
import com.belrotec.android.yosemite.utils.MainCardManager;
import com.belrotec.android.yosemite.utils.PermissionUtils;
import com.belrotec.android.yosemite.utils.StatusBarUtils;
import com.belrotec.magicears.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses assign presenter themselves; this class only detaches it in onDestroy. Several
 * methods branch on the runtime type held in activity, so InCourseActivity, AICourseActivity,
 * CourseTransActivity and LandMainActivity each get different reminder and join-helper behaviour.
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity
        implements DialogMarker, EasyPermissions.PermissionCallbacks, MainCardManager.MainCardListener, ClassJoinHelper.ClassJoinListener {
    /**
     * Passed to CourseLauncher.joinClassWithPermissions when the user taps enter on a class-start
     * dialog.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * May stay null if a subclass never sets it; onDestroy checks for null before detaching.
     */
    protected T presenter;
    /**
     * Built once in onCreate with a close button and timeout 210, then shared with classJoinHelper
     * and the enter-class launch path, so all of them show and dismiss this one instance; onPause
     * dismisses it if it is showing.
     */
    protected CourseLoadingDialog courseDownloadDialog;
    /**
     * Reused while the same course triggers the reminder; enterClassCard records which course it
     * was built for.
     */
    protected CourseRemindDialog enterClassDialog;
    /**
     * Points only at the most recent start dialog: each matching card in one pass overwrites it,
     * and it is cleared on close and in onDestroy.
     */
    protected ClassStartDialog classStartDialog;
    protected ClassJoinHelper classJoinHelper;
    /**
     * Set to this in onCreate before anything else, so every instanceof check on it sees the
     * concrete subclass.
     */
    public Context activity;
    public LoadingDialog progressDialog;
    /**
     * A MainCardManager that takes this activity as its listener.
     */
    protected MainCardManager permissionHelper;
    /**
     * Replaced as a whole on each onCardsLoaded, while the list object itself stays the same.
     */
    public List<MainCardListBean> mainCardList = new ArrayList<>();
    /**
     * Indexes, in the last list posted to onEvent, of cards whose typeOut is 5; cleared at the
     * start of every onEvent.
     */
    public ArrayList<Integer> typeOutIndexes = new ArrayList<>();
    /**
     * Preference file "AI_dialog" with per-course flags "AI<courseId>_init" and
     * "AI<courseId>_shown"; if either is true, onCardsLoaded skips that course's AI reminder.
     */
    public PreferenceStore aiDialogPrefs;
    /**
     * Created the first time a reminder is scheduled; onDestroy removes everything still pending
     * on it.
     */
    private Handler handler;
    /**
     * The card enterClassDialog was last built for; it is non-null whenever enterClassDialog is.
     */
    private MainCardListBean enterClassCard;


    /**
     * Writes the maximum and current volume of the voice-call, system, ring, music and alarm
     * streams to xlog; called once at the end of onCreate.
     */
    private void logVolumeLevels() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        com.tencent.mars.xlog.Log.i("电话音量", "max：" + audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) + "----- current:" + audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        com.tencent.mars.xlog.Log.i("系统音量", "max：" + audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) + "----- current:" + audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
        com.tencent.mars.xlog.Log.i("铃声音量", "max：" + audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) + "----- current:" + audioManager.getStreamVolume(AudioManager.STREAM_RING));
        com.tencent.mars.xlog.Log.i("多媒体音量", "max：" + audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + "----- current:" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        com.tencent.mars.xlog.Log.i("闹钟音量", "max：" + audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) + "----- current:" + audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Override
    public void onCountdownTick(List<MainCardListBean> mainCardListBeans) {

        // Republishes the ticking list on the default EventBus instead of handling it here, so any
        // registered subscriber can react; this activity only receives it while it is registered,
        // which is between onResume and onPause.
        EventBus.getDefault().post(mainCardListBeans);
    }

    @Override
    public void onCardsLoaded(List<MainCardListBean> mainCardListBeans) {
        // Clearing and refilling keeps the same list object, so any code holding a reference to
        // mainCardList sees the new cards.
        mainCardList.clear();
        mainCardList.addAll(mainCardListBeans);
        com.tencent.mars.xlog.Log.i("base getMainListSuccess listBeans个数", mainCardList.size() + "");
        // In-course screens keep the card list but never schedule the AI reminder.
        if (activity instanceof InCourseActivity || activity instanceof AICourseActivity) {
            return;
        }
        for (MainCardListBean cardListBean : mainCardListBeans) {
            // Only cards with chineseTeacherAi equal to 3 can trigger the AI reminder.
            if (cardListBean.chineseTeacherAi == 3) {
                long startTime = cardListBean.startTime;
                long currentTime = BelrotecApplication.getInstance().getAppState().getElapsedTime();
                // Both values are treated as milliseconds, because diff is compared against minute
                // counts times 1000. For example, startTime 0 and currentTime 1,800,000 give a
                // diff of 30 minutes, which falls inside the window of 1,500,000 to 2,400,000
                // exclusive.
                long diff = currentTime - startTime;
                // 25 to 40 minutes after the course started
                if (diff >= 25 * 60 * 1000 && diff < 40 * 60 * 1000) {
                    com.tencent.mars.xlog.Log.i("init tag", aiDialogPrefs.getBoolean("AI" + cardListBean.courseId + "_init", false) + "");
                    com.tencent.mars.xlog.Log.i("shown tag", aiDialogPrefs.getBoolean("AI" + cardListBean.courseId + "_shown", false) + "");
                    // A course already marked as initialised or shown is skipped; the "_shown"
                    // flag is written only when showEnterClassDialog actually displays the dialog.
                    if (aiDialogPrefs.getBoolean("AI" + cardListBean.courseId + "_init", false) ||
                            aiDialogPrefs.getBoolean("AI" + cardListBean.courseId + "_shown", false)) {
                        continue;
                    }
                    if (handler == null) {
                        // new Handler() binds to the Looper of the thread that first reaches this
                        // line.
                        handler = new Handler();
                    }
                    // Each qualifying card posts its own runnable 1.5 seconds later. Because the
                    // flag is set only when the dialog shows, and only on LandMainActivity, cards
                    // on other screens keep qualifying on every load.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showEnterClassDialog(cardListBean);
                        }
                    }, 1500);
                }
            }
        }
    }

    /**
     * Load errors and failures are ignored here; subclasses override these to react.
     */
    @Override
    public void onError(int errorCode, String msg) {
    }

    @Override
    public void onLoadFailed() {
    }




    /**
     * Called once from onCreate when isFullscreenEnabled is true; onWindowFocusChanged later
     * reapplies the fuller set from applyImmersiveFlags.
     */
    protected void applyLegacyFullscreen() {

        // 应用Android 3.1(API 12)-Android 4.3(API 18)的全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.GONE;
            decorView.setSystemUiVisibility(uiOptions);
            // 应用Android 4.4及更高版本(API 19+)的全屏
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);  // hide nav and status bars
        }

    }

    public void applyImmersiveFlags() {
        // IMMERSIVE_STICKY exists only from API 19 (KITKAT), so older versions use LOW_PROFILE
        // together with the same layout and hide flags.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? (View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                : (View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LOW_PROFILE);
        // Any exception from setting visibility is swallowed, so a focus change cannot crash the
        // screen here.
        try {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        } catch (Exception ignored) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        // Paired with the checks in onResume and onPause: registration is dropped on pause and
        // restored on resume only if it is missing, so registering twice cannot happen.
        EventBus.getDefault().register(this);
        StatusBarUtils.setStatusBarVisibility(this.getWindow(), true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19 the translucent navigation flag is cleared so the navigation bar is not
            // drawn over the content.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        progressDialog = new LoadingDialog(this);
        courseDownloadDialog = new CourseLoadingDialog(this);
        courseDownloadDialog.setShowClose(true);
        courseDownloadDialog.setTimeout(210);
        permissionHelper = new MainCardManager(this, this);
        aiDialogPrefs = new PreferenceStore(this, "AI_dialog");
        // The helper gets the same courseDownloadDialog created above, so that dialog must exist
        // before this line.
        classJoinHelper = new ClassJoinHelper(this, courseDownloadDialog, this);
        // When a subclass returns false, both the onCreate fullscreen setup and the reapplication
        // on focus are skipped.
        if (isFullscreenEnabled()) {
            applyLegacyFullscreen();
        }
        logVolumeLevels();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only on API 27 and 28 (O_MR1 up to, but not including, Q) is portrait orientation
        // requested during destroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制竖屏
        }
        BaseApi.dismissIfShowing(progressDialog);

        if (presenter != null) {
            // After detaching, the presenter's isViewAttached returns false for any late
            // callbacks.
            presenter.detachView();
        }
        classStartDialog = null;
        if (handler != null) {
            // Passing null removes every pending reminder runnable, so none runs after the
            // activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected boolean isFullscreenEnabled() {
        return true;
    }

    /**
     * Shows class start reminders for the posted card list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ArrayList<MainCardListBean> list) {
        // The indexes are reset so they describe only the list just received;
        // showClassStartDialogs fills this same field.
        typeOutIndexes.clear();
        showClassStartDialogs(typeOutIndexes, list);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Courseware that JoinClassManager reports as downloaded is removed whenever this screen
        // pauses.
        if (JoinClassManager.getInstance().isDownloaded()) {
            JoinClassManager.getInstance().removeCourseWare();
        }
        if (courseDownloadDialog.isShowing()) {
            courseDownloadDialog.dismiss();
        }
        // The join helper is paused and resumed for every screen except InCourseActivity and
        // CourseTransActivity, matching the check in onResume.
        if (!(activity instanceof InCourseActivity || activity instanceof CourseTransActivity)) {
            classJoinHelper.pause();
        }
        // While paused, EventBus posts, including this activity's own countdown ticks, do not
        // reach onEvent.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Errors from dismissing the start dialog are printed and logged, not rethrown, so onPause
        // always completes.
        try {
            if (classStartDialog != null && classStartDialog.isShowing()) {
                classStartDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            com.tencent.mars.xlog.Log.i("BaseActivity,dialog error", e.getMessage());
            com.tencent.mars.xlog.Log.i("BaseActivity,dialog error", e.toString());
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first; the results are then forwarded to EasyPermissions, which calls back
        // onPermissionsGranted or onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (!(activity instanceof InCourseActivity || activity instanceof CourseTransActivity)) {
            classJoinHelper.resume();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are applied again only when the window gains focus and fullscreen is
        // enabled.
        if (hasFocus) {
            if (isFullscreenEnabled()) {
                applyImmersiveFlags();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            final AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            // The title is formatted with readable names for the denied permissions, built by
            // PermissionUtils.
            builder.setTitle(getString(R.string.permission_rationale_ask_again,
                    PermissionUtils.buildPermissionNames(activity, perms)));
            builder.setRationale(R.string.permission_rationale_title);
            builder.setPositiveButton(R.string.permission_rationale_positive_text);
            builder.setNegativeButton(R.string.cancel);

            builder.build().show();
        }
    }

    /**
     * Each card whose typeOut is 5 adds its index to the typeOutIndexes field rather than to the
     * integers parameter; onEvent passes that field, so the two are the same list. A card also
     * gets a start dialog only if its courseStatus is 4 or 5 and isShowStartDialog is 1, and
     * afterwards its isShowStartDialog is set to 0 so the same card object does not prompt again.
     * Example: typeOut values [5, 2, 5] give indexes [0, 2].
     */
    protected void showClassStartDialogs(ArrayList<Integer> integers, List<MainCardListBean> mainCardListBeans) {

        MainCardListBean listBean = null;
        for (int i = 0; i < mainCardListBeans.size(); i++) {
            listBean = mainCardListBeans.get(i);
            if (listBean.typeOut == 5) {  // 有可进入的课程
                typeOutIndexes.add(i);//添加上课提醒对应的index
                if ((listBean.courseStatus == 4 || listBean.courseStatus == 5) && listBean.isShowStartDialog == 1) {
                    //实例化Dialog
                    classStartDialog = ClassStartDialog.newInstance(listBean.topic,
                            listBean.startTime,
                            listBean.endTime,
                            BelrotecApplication.getInstance().getAppState().getElapsedTime() //currentTime
                    );
                    android.util.Log.d("BaseMVPActivityName", getClass().getName());
                    //显示Dialog
                    classStartDialog.showDialog(PriorityDialog.Timing.NO_HIGHER_OR_IN_QUEUE, getSupportFragmentManager(), getClass().getName(), listBean.courseId);
                    if (activity instanceof AICourseActivity) {
                        TraceHelper.getInstance().showClassGuideView("AI课教室", "");
                    }
                    android.util.Log.i("BaseMVPActivity", "弹出上课提醒，courseid=" + listBean.courseId);
                    //添加点击事件，弹出dialog后用户选择
                    final MainCardListBean finalListBean = listBean;
                    classStartDialog.setClickEnterClassListener(new ClassStartDialog.EnterClassListener() {
                        @Override
                        public void onCloseClick() {
                            if (activity instanceof AICourseActivity) {
                                TraceHelper.getInstance().trackClassGuideClick("AI课教室", "", "关闭按钮");
                            }
                            // Clears the field, which may by now refer to a dialog created for a
                            // later card in the same pass.
                            classStartDialog = null;
                        }

                        @Override
                        public void onEnterClassClick() {
                            if (activity instanceof AICourseActivity) {
                                TraceHelper.getInstance().trackClassGuideClick("AI课教室", "", "进入教室");
                            }
                            android.util.Log.i("BaseMVPActivity", "点击上课提醒弹窗按钮下载课件，courseid=" + finalListBean.courseId);
                            // The download dialog is shown and the two UserManager flags are set
                            // before the launcher starts the join.
                            courseDownloadDialog.show();
                            UserManager.defaultEnabled = false;
                            UserManager.disabledFlag = true;
                            CourseLauncher.joinClassWithPermissions(
                                    BaseActivity.this,
                                    courseDownloadDialog,
                                    String.valueOf(finalListBean.startTime),
                                    finalListBean.courseType,
                                    false,
                                    27,
                                    REQUIRED_PERMISSIONS);
                        }
                    });
                    //设置是否已经显示過了，下次再显示当前Course时就不再显示Dialog
                    mainCardListBeans.get(i).isShowStartDialog = 0;
                }
            }
        }


    }

    /**
     * Acts only on LandMainActivity; on other screens nothing is shown and no "_shown" flag is
     * written.
     */
    private void showEnterClassDialog(final MainCardListBean listBean) {
        if (activity instanceof LandMainActivity) {
            // Rebuilt when a card of another course triggers it, so its callbacks use that card's
            // course.
            if (enterClassDialog == null || !TextUtils.equals(enterClassCard.courseId, listBean.courseId)) {
                enterClassCard = listBean;
                enterClassDialog = new CourseRemindDialog(BaseActivity.this, "", listBean.topic, new CourseRemindDialog.CourseRemindCallback() {
                    @Override
                    public void onConfirm() {
                        TraceHelper.getInstance().trackAiGuideClick("", "去学习");
                        // The AI course is opened from a ClassroomBean built from the card's
                        // course id, type, level, unit and lesson.
                        ClassroomBean classroomBean = new ClassroomBean();
                        classroomBean.setCourse_id(listBean.courseId);
                        classroomBean.setCourse_type(listBean.courseType);
                        classroomBean.setLevel(listBean.level);
                        classroomBean.setUnit(listBean.unit);
                        classroomBean.setLesson(listBean.lesson);
                        CourseLauncher.startAiCourseAt(BaseActivity.this, classroomBean, 5);
                    }

                    @Override
                    public void close() {
                        TraceHelper.getInstance().trackAiGuideClick("", "关闭按钮");
                    }
                });
            }
            enterClassDialog.show(PriorityDialog.Timing.IN_QUEUE);
            TraceHelper.getInstance().showAiGuideView("");
            // Marks this course as shown, so later onCardsLoaded passes skip it for good.
            aiDialogPrefs.putBoolean("AI" + listBean.courseId + "_shown", true);
        }
    }

}
