/*
 * Serves as the in-between screen before a class or AI course opens. A static starter puts a type
 * and course data into the Intent, and onCreate branches on that type. Type 1 shows a loading
 * dialog and joins a class through CourseLauncher. Types 2 and 3 build download, failure and tip
 * dialogs, may play a Lottie transition, and then ask JoinClassManager to join an AI course (type
 * 2) or load EN AI courseware (type 3). Each start path registers joinCallback before asking
 * JoinClassManager for work, and that callback's progress, error and completion events drive the
 * dialogs. Quitting sets result 500 for type 1 and 501 for types 2 and 3.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.bumptech.glide.Glide;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.BasePresenter;
import com.belrotec.android.yosemite.base.CommonAlertDialog;
import com.belrotec.android.yosemite.base.videoplayer.AudioPlayerManager;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.managers.JoinClassManager;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.CourseWarePackageBean;
import com.belrotec.android.yosemite.models.beans.MainCardListBean;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.ui.landdialog.CourseDetentionDialog;
import com.belrotec.android.yosemite.ui.landdialog.DownloadDialog;
import com.belrotec.android.yosemite.ui.landdialog.LoadingDialog;
import com.belrotec.android.yosemite.ui.landdialog.OpenClassroomFailDialog;
import com.belrotec.android.yosemite.utils.CourseLauncher;
import com.belrotec.android.yosemite.utils.JsonRecorder;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.belrotec.android.yosemite.utils.SpUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 中转页<br>
 * 1、加入课堂（类型 1）；<br>
 * 2、下载资源并打开AI课堂（类型 2、3）；<br>
 */
public class CourseTransActivity extends BaseActivity<CourseTransActivity.TransPresenter> {

    /**
     * Intent extra keys written by the static start methods and read back in onCreate and
     * logVolumeLevels.
     */
    private static final String KEY_TYPE = "trans_type_key";
    private static final String KEY_CLASSROOM = "classroom_key";
    private static final String KEY_TRANSFER = "transfer_key";
    private static final String KEY_CLICK_TIME = "click_time_key";
    private static final String KEY_AI_ENTRANCE = "ai_entrance_key";


    /**
     * 1 joins a class, 2 opens an AI course, 3 opens an EN AI course; -1 means the Intent carried
     * no type.
     */
    private int transType;
    /**
     * Makes sure the halfway broadcast is sent once per animation; the Lottie failure path sets it
     * as well.
     */
    private boolean halfAnimShown = false;
    /**
     * Set once startJoinClass or startAiDownload has handed work to JoinClassManager, so the 0.8
     * animation branch stops starting it again.
     */
    private boolean downloadStarted = false;

    private ImageView transMaskView;
    /**
     * These three dialogs are created only for types 2 and 3, which is why every use of them
     * checks for null.
     */
    private CourseDetentionDialog tipsDialog;
    private OpenClassroomFailDialog failDialog;
    private DownloadDialog downloadDialog;
    /**
     * Type 1 inputs, read from the "courseType" and "startTime" extras set by startForCourse.
     */
    int courseType;
    String courseStartTime;
    /**
     * Built only in initCourseDownload, so it exists only on the type 1 path.
     */
    CommonAlertDialog alertDialog;
    /**
     * The teacher id is later written into this same object by onTeacherInfo, and onAllDownloaded
     * forwards it.
     */
    private ClassroomBean classroomBean;
    /**
     * Stays null unless onTeacherInfo gets non-null data while transType is 2.
     */
    private String teacherName;
    private boolean transferMode;
    /**
     * Launch time from System.currentTimeMillis in the static starters, or 0 if absent; it is only
     * forwarded to AICourseActivity.
     */
    private long clickTime;
    /**
     * startEnAiCourse does not put this extra, so type 3 reads the default 0.
     */
    private int aiEntranceCode;
    /**
     * Status from onNotWifi. It is stored before showRetryDialog(2) runs so the
     * mobile-network tip can format it.
     */
    private int netCheckCode;

    /**
     * Reads the type and either finishes or starts the matching flow; the mask view must be found
     * before either flow, because both show it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_trans);
        JsonRecorder.record("onCreate");
        transType = getIntent().getIntExtra(KEY_TYPE, -1);
        if (transType == -1) {
            Log.w("CourseTransActivity", "transType is not settle !");
            finish();
            return;
        }
        transMaskView = findViewById(R.id.iv_trans_mask);
        if (transType == 1) {
            initCourseDownload();
        } else if (transType == 2 || transType == 3) {
            // Types 2 and 3 share one setup; they differ only in which start method is called
            // later.
            logVolumeLevels();

            TraceHelper.getInstance().showAiLoadingView("");
        }
    }


    /**
     * Dismisses every dialog still open, so no dialog window outlives the finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApi.dismissIfShowing(courseDownloadDialog);
        if (downloadDialog != null)
            downloadDialog.dismiss();
        if (tipsDialog != null)
            tipsDialog.dismiss();
        if (failDialog != null)
            failDialog.dismiss();
    }


    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Type 1 shows the text in the alert dialog as given. For types 2 and 3, the other dialogs
     * close and the failure dialog shows instead; with no network its text becomes the network
     * tip, and a null or empty message becomes the generic open-failed text. For example,
     * onCodeDownloadError passes null, so a user with a working network sees the open-failed
     * string.
     */
    private void showErrorDialog(String msg) {
        if (transType == 1) {
            alertDialog.setAlertMessage(msg);
            alertDialog.show();
            return;
        }
        if (downloadDialog != null)
            downloadDialog.dismiss();
        if (tipsDialog != null)
            tipsDialog.dismiss();
        if (failDialog != null) {
            if (!NetworkUtils.isNetworkAvailable())
                msg = getResources().getString(R.string.network_tips);
            else if (TextUtils.isEmpty(msg))
                msg = getResources().getString(R.string.dialog_ai_course_open_fail);
            failDialog.setMessage(msg);
            failDialog.show();
        }
    }

    /**
     * Builds the dialogs and listeners first, then reads the course extras, then starts right away
     * or through the transition animation.
     */
    private void logVolumeLevels() {
        downloadDialog = new DownloadDialog(this);
        failDialog = new OpenClassroomFailDialog(this);
        tipsDialog = new CourseDetentionDialog(this);
        classroomBean = getIntent().getParcelableExtra(KEY_CLASSROOM);
        transferMode = getIntent().getBooleanExtra(KEY_TRANSFER, false);
        clickTime = getIntent().getLongExtra(KEY_CLICK_TIME, 0);
        aiEntranceCode = getIntent().getIntExtra(KEY_AI_ENTRANCE, 0);
        // Resets the mobile-network check for every new attempt. Confirming the mobile-data tip
        // (value 2) turns it off, and onAllDownloaded turns it back on.
        JoinClassManager.getInstance().setWifiOnly(true);
        // Closing the progress dialog mid-download removes the courseware and returns 501 to the
        // caller.
        downloadDialog.setCloseClickListener(new DownloadDialog.CloseListener() {
            @Override
            public void onClose() {
                JoinClassManager.getInstance().removeCourseWare();
                setResult(501);
                Log.i("CourseTransActivity", "aiDownloadClose");
                finish();
            }
        });
        // Retry from the failure dialog reruns the same start method that transType selects.
        failDialog.setListener(new OpenClassroomFailDialog.ClassroomFailListener() {
            @Override
            public void onEnter() {
                if (transType == 3)
                    startAiDownload();
                else
                    startJoinClass();
            }

            @Override
            public void onQuit() {
                setResult(501);
                Log.i("CourseTransActivity", "fail dialog quit");
                finish();
            }
        });

        // getLessonMinutes returns the status that showRetryDialog stored with setLessonMinutes.
        // Status 2 is the mobile-data tip, so confirming it lifts the Wi-Fi-only rule before the
        // retry. Status 3, storage, just retries.
        tipsDialog.setCallback(new CourseDetentionDialog.CourseDetentionCallback() {
            @Override
            public void onConfirm() {
                // 2: 移动网络下载提示
                if (tipsDialog.getLessonMinutes() == 2)
                    JoinClassManager.getInstance().setWifiOnly(false);
                if (transType == 3)
                    startAiDownload();
                else
                    startJoinClass();
            }

            @Override
            public void cancel() {
                setResult(501);
                Log.i("CourseTransActivity", "tips dialog cancel");
                finish();

            }
        });

        // With transfer on, the animation starts the work once it passes 0.8 of its length.
        // Otherwise the mask shows and work starts at once.
        if (transferMode)
            playTransitionAnimation();
        else {
            transMaskView.setVisibility(View.VISIBLE);
            if (transType == 3)
                startAiDownload();
            else
                startJoinClass();
        }
        // Integer.MIN_VALUE is the value Glide uses as its original-size marker, so the background
        // is not downscaled.
        Glide.with(this).load(R.mipmap.img_ai_course_bg)
                .override(Integer.MIN_VALUE).into(transMaskView);
    }

    /**
     * Without a network it only shows the error dialog and leaves downloadStarted false. A
     * course_type of -1 joins by level, unit, lesson and tag; any other value joins by course id
     * and type. The callback is registered before the join call so its first events reach this
     * screen.
     */
    private void startJoinClass() {
        if (NetworkUtils.isNetworkAvailable()) {
            JoinClassManager.getInstance().setProcessCallback(joinCallback);
            if (classroomBean.getCourse_type() != -1)
                JoinClassManager.getInstance().joinAiCourseByCode(classroomBean.getCourse_id(), classroomBean.getCourse_type(), classroomBean.getLevel(), classroomBean.getUnit(),
                        classroomBean.getLesson());
            else
                JoinClassManager.getInstance().joinAiCourse(classroomBean.getLevel(), classroomBean.getUnit(), classroomBean.getLesson(), classroomBean.getTag());
            downloadStarted = true;
            updateDownloadStatus(-1, true);
            downloadDialog.show();
        } else
            showErrorDialog(getResources().getString(R.string.network_tips));
    }

    /**
     * Sets the "downloadEN" preference to 1 and builds an AiCourseInfo from lesson, unit, course
     * type and level only. Course id and tag are not passed along.
     */
    private void startAiDownload() {
        if (NetworkUtils.isNetworkAvailable()) {
            SpUtils.getDefault().putInt("downloadEN", 1);
            JoinClassManager.getInstance().setProcessCallback(joinCallback);
            AiCourseInfo info = new AiCourseInfo();
            info.setLesson(classroomBean.getLesson());
            info.setUnit(classroomBean.getUnit());
            info.setCourse_type(classroomBean.getCourse_type());
            info.setLevel(classroomBean.getLevel());
            JoinClassManager.getInstance().loadCourseWareByInfo(info);
            downloadStarted = true;
            updateDownloadStatus(-1, true);
            downloadDialog.show();
        } else
            showErrorDialog(getResources().getString(R.string.network_tips));
    }

    /**
     * Type 1 flow. The loading dialog is shown before anything else. The alert's positive button
     * and the loading dialog's close button both finish with result 500. joinCallback is
     * registered before joinClassWithPermissions so download progress reaches
     * courseDownloadDialog.
     */
    private void initCourseDownload() {
        courseDownloadDialog.show();
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setPositiveButton((dialog, which) -> {
            Log.i("CourseTransActivity", "alert dialog close");
            setResult(500);
            finish();
        });
        alertDialog = builder.build();
        alertDialog.setButtonVisibility(1, View.GONE);
        courseDownloadDialog.setCloseClickListener(new com.belrotec.android.yosemite.ui.landdialog.LoadingDialog.CloseListener() {
            @Override
            public void onClose() {
                setResult(500);
                finish();
            }
        });
        courseStartTime = getIntent().getStringExtra("startTime");
        courseType = getIntent().getIntExtra("courseType", 0);
        JoinClassManager.getInstance().setProcessCallback(joinCallback);
        CourseLauncher.joinClassWithPermissions(this, courseDownloadDialog, courseStartTime, courseType, false,
                27, REQUIRED_PERMISSIONS);
    }

    /**
     * Plays a sound and the "data.json" Lottie animation from assets. The first update past half
     * sends the halfway broadcast and shows the mask. Because the branches are if/else, the 0.8
     * start check waits for a later update: a first update at 0.85 only triggers the halfway step,
     * and the next update starts the download.
     */
    private void playTransitionAnimation() {
        AudioPlayerManager.getInstance().playRawResource(R.raw.aud_0, new AudioPlayerManager.PlaybackListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onDuration(long duration) {

            }
        });
        LottieAnimationView transView = findViewById(R.id.lottie_trans);
        transView.setImageAssetsFolder("images/");
        transView.setAnimation("data.json");
        transView.playAnimation();
        transView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i("CourseTransActivity", "onAnimationEnd");
            }
        });
        transView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (!halfAnimShown && valueAnimator.getAnimatedFraction() > 0.5) {

                    sendBroadcast(new Intent("com.belrotec.action_ai_trans_anim_half"));
                    halfAnimShown = true;
                    transMaskView.setVisibility(View.VISIBLE);
                } else if (!downloadStarted && valueAnimator.getAnimatedFraction() > 0.8) {
                    if (transType == 3)
                        startAiDownload();
                    else
                        startJoinClass();
                }

            }
        });
        // If the animation fails to load, the mask shows and the work starts immediately, but no
        // halfway broadcast is sent.
        transView.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable throwable) {
                Log.w("CourseTransActivity", "ai transfer lottie failed ,message "
                        + throwable.getMessage());
                halfAnimShown = true;
                transMaskView.setVisibility(View.VISIBLE);
                if (transType == 3)
                    startAiDownload();
                else
                    startJoinClass();
            }
        });
    }

    /**
     * From an Activity it starts for result with request code 101. Any other Context needs
     * FLAG_ACTIVITY_NEW_TASK, and no result comes back.
     */
    public static void startAiCourse(Context context, ClassroomBean classroomBean, boolean transfer, int aiEntranceCode) {
        Intent intent = new Intent(context, CourseTransActivity.class);
        intent.putExtra(KEY_TYPE, 2);
        intent.putExtra(KEY_CLASSROOM, classroomBean);
        intent.putExtra(KEY_TRANSFER, transfer);
        intent.putExtra(KEY_CLICK_TIME, System.currentTimeMillis());
        intent.putExtra(KEY_AI_ENTRANCE, aiEntranceCode);
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 101);
        else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Same as startAiCourse but with type 3 and no entrance code.
     */
    public static void startEnAiCourse(Context context, ClassroomBean classroomBean, boolean transfer) {
        Intent intent = new Intent(context, CourseTransActivity.class);
        intent.putExtra(KEY_TYPE, 3);
        intent.putExtra(KEY_CLASSROOM, classroomBean);
        intent.putExtra(KEY_TRANSFER, transfer);
        intent.putExtra(KEY_CLICK_TIME, System.currentTimeMillis());
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 101);
        else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Type 1 starter; the result arrives under request code 100 with 500 on close.
     */
    public static void startForCourse(Activity context, String startTime, int courseType) {
        Intent intent = new Intent(context, CourseTransActivity.class);
        intent.putExtra(KEY_TYPE, 1);
        intent.putExtra("startTime", startTime);
        intent.putExtra("courseType", courseType);
        context.startActivityForResult(intent, 100);
    }

    /**
     * Adds no behaviour; it passes null to BasePresenter and only forwards attachView.
     */
    static class TransPresenter extends BasePresenter<CourseTransActivity> {

        @Override
        public void attachView(CourseTransActivity baseView) {
            super.attachView(baseView);

        }

        protected TransPresenter() {
            super(null);
        }
    }

    /**
     * Type 1 shows the percent truncated to an integer, so 0.456 becomes "45%". For types 2 and 3,
     * the label is chosen by type (1 courseware, 2 code, 3 video, anything else default) and is
     * formatted with process times 100. Speed is read as KB per second: 1 or less prints "0B/s",
     * 512.3 prints "512.3KB/s", and 2048 prints "2.0M/s".
     */
    private void updateDownloadProgress(int type, float process, float speed) {
        if (transType == 1) {
            courseDownloadDialog.setMessage("课件下载中：" + (int) (process * 100) + "%");
            courseDownloadDialog.show();
            return;
        }
        String desc;
        switch (type) {
            case 1:
                desc = getResources().getString(R.string.dialog_ai_course_download_progress);
                break;
            case 2:
                desc = getResources().getString(R.string.dialog_ai_code_download_progress);
                break;
            case 3:
                desc = getResources().getString(R.string.dialog_ai_video_download_progress);
                break;
            default:
                desc = getResources().getString(R.string.dialog_ai_default_download_progress);
                break;
        }
        desc = String.format(desc, process * 100);

        String sizeDesc;
        if (speed <= 1) {
            sizeDesc = "0B/s";
        } else if (speed <= 1024) {
            sizeDesc = String.format("%.1fKB/s", speed);
        } else {
            sizeDesc = String.format("%.1fM/s", speed / 1024);
        }

        downloadDialog.setProgress(desc, sizeDesc);
    }

    /**
     * Status 2 formats the mobile-download tip with netCheckCode, status 3 uses the out-of-memory
     * text, and any other status leaves the text empty. For types 2 and 3 the status is stored in
     * tipsDialog, so its confirm handler can tell the cases apart.
     */
    private void showRetryDialog(int status) {
        if (transType == 1) {
            String retryDesc = "";
            if (status == 2) {
                retryDesc = String.format(getResources().getString(R.string.dialog_ai_mobile_download_tips), netCheckCode);
            } else if (status == 3) {
                retryDesc = getResources().getString(R.string.courseware_download_memory_failed);
            }
            alertDialog.setAlertMessage(retryDesc);
            alertDialog.show();
            return;
        }
        if (downloadDialog != null)
            downloadDialog.dismiss();
        if (failDialog != null)
            failDialog.dismiss();
        if (tipsDialog != null) {
            String contentText = "";
            if (status == 2) {
                contentText = String.format(getResources().getString(R.string.dialog_ai_mobile_download_tips), netCheckCode);
            } else if (status == 3) {
                contentText = getResources().getString(R.string.courseware_download_memory_failed);
            }
            tipsDialog.setLessonMinutes(status);
            tipsDialog.setContent(contentText);
            tipsDialog.show();

        }
    }

    /**
     * 处理资源下载的事件
     */
    private void updateDownloadStatus(int type, boolean start) {
        // A type of -1 or any value other than 1 to 3 keeps this default opening text; start picks
        // the "start" string and false picks the "done" string.
        String desc = "打开AI课堂中...";
        switch (type) {
            case 1:
                desc = getResources().getString(start ? R.string.dialog_ai_course_download_start : R.string.dialog_ai_course_download_done);
                break;
            case 2:
                desc = getResources().getString(start ? R.string.dialog_ai_code_download_start : R.string.dialog_ai_code_download_done);
                break;
            case 3:
                desc = getResources().getString(start ? R.string.dialog_ai_video_download_start : R.string.dialog_ai_video_download_done);
                break;
        }
        if (transType == 1)
            courseDownloadDialog.setMessage(desc);
        else if (transType == 2 || transType == 3)
            downloadDialog.setProgress(desc, "");
    }

    /**
     * One shared callback for all three types. Each event checks transType to choose between
     * courseDownloadDialog and a toast for type 1, and downloadDialog or the tip and failure
     * dialogs for types 2 and 3.
     */
    private final JoinClassManager.JoinClassCallback joinCallback = new JoinClassManager.JoinClassCallback() {
        @Override
        public void onClassroomReady(ClassroomBean classroom) {
            Log.i("CourseTransActivity", "getclassSuccess");
            // Type 1 clears defaultEnabled before entering the class. Type 3 opens the EN AI course
            // and closes this screen. Type 2 waits for onAllDownloaded instead.
            if (transType == 1) {
                courseDownloadDialog.dismiss();
                UserManager.defaultEnabled = false;
                CourseLauncher.startInCourse(activity, classroom, false);
            } else if (transType == 3) {
                CourseLauncher.startENAICourse(activity, classroom, false);
                finish();
            }
        }

        @Override
        public void onCourseWarePrepared() {
            Log.i("CourseTransActivity", "coursewareComplete");
        }

        @Override
        public void onCheckInfoSuccess() {
            Log.i("CourseTransActivity", "getCoursewareCheckInfoSuccess");
        }

        @Override
        public void onTeacherInfo(CourseWarePackageBean.TeacherDTO info) {
            Log.i("CourseTransActivity", "getCoursewareSuccess");
            // Only type 2 keeps the teacher data, because only onAllDownloaded sends it on to
            // AICourseActivity.
            if (transType == 2)
                if (classroomBean != null && info != null) {
                    Log.i("CourseTransActivity", info.toString());
                    // The id is written into the bean itself, so the object onAllDownloaded
                    // forwards carries it.
                    classroomBean.setTeacher_id(info.teacherId);
                    teacherName = info.teacherName;
                }

        }

        @Override
        public void onGetCourseWareFailed(String s) {
            Log.i("CourseTransActivity", "getCourseWareFail, message: " + s);
            if (transType == 2 || transType == 3)
                showErrorDialog(s);
            else
                ToastUtils.showToast(s);
        }

        @Override
        public void onCheckInfoFailed(String s) {
            Log.i("CourseTransActivity", "getCourseWareCheckInfoFail, message: " + s);
            if (transType == 2 || transType == 3)
                showErrorDialog(s);
            else
                ToastUtils.showToast(s);
        }

        @Override
        public void onStart() {
            Log.i("CourseTransActivity", "startJoinClass");
            if (transType == 1)
                courseDownloadDialog.show();
            else if (transType == 2 || transType == 3)
                updateDownloadStatus(-1, true);
        }

        @Override
        public void onCodeDownloadError(String msg) {
            Log.i("CourseTransActivity", "downloadCodeError, message: " + msg);
            showErrorDialog(null);
        }

        @Override
        public void onResourceProgress(float progress, long totalLength, float speed) {
            Log.i("CourseTransActivity", "downloadVideoProcess, process:" + progress);
            updateDownloadProgress(3, progress, speed);
        }

        @Override
        public void onResourceDownloadError(String msg) {
            Log.i("CourseTransActivity", "downloadVideoError, message: " + msg);
            showErrorDialog(null);
        }

        @Override
        public void onResourceDownloaded() {
            Log.i("CourseTransActivity", "downloadVideoSucess");
            // Types 1, 2 and 3 in updateDownloadStatus pick courseware, code and video text; each
            // finished download swaps in its "done" string.
            updateDownloadStatus(3, false);
        }

        @Override
        public void onCodeDownloaded() {
            Log.i("CourseTransActivity", "downloadCodeSucess");
            updateDownloadStatus(2, false);
        }

        @Override
        public void onCodeProgress(float progress, long totalLength, float speed) {
            Log.i("CourseTransActivity", "downloadCodeProcess, process:" + progress);
            if (transType == 1) {
                if (!courseDownloadDialog.isShowing())
                    courseDownloadDialog.show();
                courseDownloadDialog.setMessage("配置文件下载中：" + (int) (progress * 100) + "%");
            } else if (transType == 2 || transType == 3)
                updateDownloadProgress(2, progress, speed);
        }

        @Override
        public void onGetClassroomFailed(String msg) {
            Log.i("CourseTransActivity", "getClassFail, message: " + msg);
            ToastUtils.showToast(msg);
        }

        @Override
        public void onFailed() {
            Log.i("CourseTransActivity", "stopJoinClass");

        }

        @Override
        public void onCourseWareDownloaded() {
            Log.i("CourseTransActivity", "downloadcoursewareSucess");
            updateDownloadStatus(1, false);
        }

        @Override
        public void onCourseWareProgress(float progress, long totalLength, float speed) {
            Log.i("CourseTransActivity", "downloadcoursewareProcess, process:" + progress);
            if (transType == 1) {
                //显示进度
                if (!courseDownloadDialog.isShowing())
                    courseDownloadDialog.show();
                courseDownloadDialog.setMessage("课件下载中：" + (int) (progress * 100) + "%");
            } else if (transType == 2 || transType == 3)
                updateDownloadProgress(1, progress, speed);
        }

        @Override
        public void onCourseWareDownloadError(String msg) {
            Log.i("CourseTransActivity", "downloadCourseWareError, message: " + msg);
            showErrorDialog(null);
        }

        @Override
        public void onDownloadStart(AiCourseInfo courseInfo) {
            Log.i("CourseTransActivity", "startDownloadcourseware");
            updateDownloadStatus(1, true);
        }

        @Override
        public void onNotEnoughStorage() {
            Log.i("CourseTransActivity", "checkDownloadMemory");
            if (transType == 2 || transType == 3)
                showRetryDialog(3);
            else
                ToastUtils.showToast("手机内存不足，请清理手机内存！");
        }

        @Override
        public void onNotWifi(int status) {
            Log.i("CourseTransActivity", "checkDownloadNet");
            if (transType == 2 || transType == 3) {
                netCheckCode = status;
                showRetryDialog(2);
            } else
                JoinClassManager.getInstance().retryLastStep();
        }

        @Override
        public void onAllDownloaded() {
            Log.i("CourseTransActivity", "AllAIComplete");
            JoinClassManager.getInstance().setWifiOnly(true);
            Intent intent = new Intent(CourseTransActivity.this, AICourseActivity.class);
            intent.putExtra("courseInfo", classroomBean);
            intent.putExtra("teacherName", teacherName);
            intent.putExtra("clickTime", clickTime);
            intent.putExtra("aiEntranceCode", aiEntranceCode);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    };

    @Override
    protected void showClassStartDialogs(ArrayList<Integer> classStartFlags, List<MainCardListBean> cardList) {

    }

    @Override
    public void onError(int errorType, String errorMsg) {
        super.onError(errorType, errorMsg);
        Log.w("CourseTransActivity", "errorStatue reasonCode = "
                + errorType);
        alertDialog.setAlertMessage(errorMsg);
        alertDialog.show();

    }
}
