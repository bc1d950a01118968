/*
 * Static entry points that start the course, review and preview screens and show the rating and
 * teacher-license dialogs. Most methods pack their arguments into Intent extras under fixed string
 * keys, and those keys are what the target screens read. The two in-course launchers also add the
 * server time offset, the eye-protection flag and the join click time, then cancel the pending
 * join in JoinClassManager before starting the activity. Preview data travels through the
 * ReviewManager singleton rather than the Intent. joinClassWithPermissions lets course loading go
 * ahead only once the needed runtime permissions are held, with a loading dialog shown meanwhile.
 */
package com.belrotec.android.yosemite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.easypermissions.EasyPermissions;
import com.belrotec.android.yosemite.managers.JoinClassManager;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.preview.PreviewResult;
import com.belrotec.android.yosemite.ui.LandOutlineActivity;
import com.belrotec.android.yosemite.ui.incourse.CourseTransActivity;
import com.belrotec.android.yosemite.ui.incourse.ENAICourseActivity;
import com.belrotec.android.yosemite.ui.incourse.InCourseActivity;
import com.belrotec.android.yosemite.ui.landdialog.LoadingDialog;
import com.belrotec.android.yosemite.ui.landdialog.RateDialogFragment;
import com.belrotec.android.yosemite.ui.landdialog.TeacherLicenseDialog;
import com.belrotec.android.yosemite.ui.preview.MEReviewActivity;
import com.belrotec.android.yosemite.ui.preview.PreviewActivity;
import com.belrotec.android.yosemite.ui.review.ReviewActivity;
import com.belrotec.android.yosemite.ui.review.ReviewManager;
import com.belrotec.magicears.R;

import java.util.Arrays;

public class CourseLauncher {

    /**
     * Builds the Intent for a live class. The start time is stored as a String, so readers of
     * mainCourseStartTime get text, not a number. The join manager's start time is copied into
     * clickTime before cancelJoin runs, so the extra holds the value from before the cancel.
     */
    public static void startInCourse(Context mContext, ClassroomBean classroomBean, boolean preview) {
        Intent intent = new Intent(mContext, InCourseActivity.class);
        intent.putExtra("diffTime", BelrotecApplication.getInstance().getAppState().getServerTimeOffset());
        intent.putExtra("preview", preview);
        intent.putExtra("mainCourseType", classroomBean.getCourse_type());
        intent.putExtra("mainCourseStartTime", classroomBean.getClass_start_time() + "");
        intent.putExtra("eyes", UserManager.isEyesProduct());
        intent.putExtra("courseInfo", classroomBean);
        intent.putExtra("clickTime", JoinClassManager.getInstance().getStartTime());

        Log.i("MainCourseInfo", preview ? "LookClass..." : "startClass...");

        JoinClassManager.getInstance().cancelJoin();
        mContext.startActivity(intent);
    }

    /**
     * Same extras, and the same cancel-then-start order, as startInCourse, but aimed at
     * ENAICourseActivity; an extra added to one launcher has to be added to the other by hand.
     */
    public static void startENAICourse(Context mContext, ClassroomBean classroomBean, boolean preview) {
        Intent intent = new Intent(mContext, ENAICourseActivity.class);
        intent.putExtra("diffTime", BelrotecApplication.getInstance().getAppState().getServerTimeOffset());
        intent.putExtra("preview", preview);
        intent.putExtra("mainCourseType", classroomBean.getCourse_type());
        intent.putExtra("mainCourseStartTime", classroomBean.getClass_start_time() + "");
        intent.putExtra("eyes", UserManager.isEyesProduct());
        intent.putExtra("courseInfo", classroomBean);
        intent.putExtra("clickTime", JoinClassManager.getInstance().getStartTime());
        Log.i("MainCourseInfo", preview ? "LookClass..." : "startClass...");
        JoinClassManager.getInstance().cancelJoin();
        mContext.startActivity(intent);
    }

    /**
     * Both AI launchers only log and hand off to CourseTransActivity with preview fixed to false;
     * this one passes startType through, while startAiCourse calls the EN variant, which takes
     * none.
     */
    public static void startAiCourseAt(Context context, ClassroomBean classroomBean, int startType) {
        Log.i("MainCourseInfo", "进入AI课");
        CourseTransActivity.startAiCourse(context, classroomBean, false, startType);
    }

    public static void startAiCourse(Context context, ClassroomBean classroomBean) {
        Log.i("MainCourseInfo", "进入AI课");
        CourseTransActivity.startEnAiCourse(context, classroomBean, false);
    }

    /**
     * The second argument is stored under the classroomId key whatever its parameter name, so
     * callers pass a classroom id here.
     */
    public static void startMeReview(Context context, String previewBean, String topic) {
        Intent intent = new Intent(context, MEReviewActivity.class);
        intent.putExtra("classroomId", previewBean);
        intent.putExtra("topic", topic);
        context.startActivity(intent);
    }

    /**
     * The positional ints go to key_level, key_unit, key_lesson and key_course_type in that order;
     * unitBean is the unit number and learnNodeType fills key_lesson.
     */
    public static void startReview(Context context, int level, int unitBean, int learnNodeType, int courseType) {
        Intent intent = new Intent(context, ReviewActivity.class);
        intent.putExtra("key_level", level);
        intent.putExtra("key_unit", unitBean);
        intent.putExtra("key_lesson", learnNodeType);
        intent.putExtra("key_course_type", courseType);
        context.startActivity(intent);
    }

    /**
     * The PreviewResult is handed over through the ReviewManager singleton, not the Intent, and is
     * set before the activity starts; only topic travels as an extra.
     */
    public static void startPreview(Context context, PreviewResult previewBean, String topic) {
        ReviewManager.getInstance().setPreviewResult(previewBean);
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("topic", topic);
        context.startActivity(intent);
    }

    /**
     * The listener is attached before the dialog is shown, on the activity's support fragment
     * manager under the tag Rate.
     */
    public static void showRateDialog(AppCompatActivity context, String classId, int unit, String teacherId, RateDialogFragment.RateSuccessListener listener) {
        RateDialogFragment rateDialogFragment = RateDialogFragment.newInstance(classId, unit, teacherId);
        rateDialogFragment.setRateSuccessListener(listener);
        rateDialogFragment.show(context.getSupportFragmentManager(), "Rate");
    }

    public static void showTeacherLicenseDialog(AppCompatActivity context, String url) {
        TeacherLicenseDialog.newInstance(url)
            .show(context.getSupportFragmentManager(), "guideVideo");
    }

    /**
     * Fills the caller's own Intent, so any extras it already carries are kept, then retargets it
     * at LandOutlineActivity. Parameter and key names differ: stage goes to level, term to
     * courseType, previewType to lesson, previewStartTime to startTime, roomId to courseId and
     * previewRemainTime to endTime.
     */
    public static void startLandOutline(Context context, Intent intent, int stage, int unit, int previewType, int term, long previewStartTime, String topic, String roomId, long previewRemainTime) {
        intent.putExtra("level", stage);
        intent.putExtra("unit", unit);
        intent.putExtra("courseType", term);
        intent.putExtra("lesson", previewType);
        intent.putExtra("startTime", previewStartTime);
        intent.putExtra("topic", topic);
        intent.putExtra("courseId", roomId);
        intent.putExtra("endTime", previewRemainTime);
        intent.setClass(context, LandOutlineActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shows the loading dialog first, then picks a path. For a history class (isBack true) the
     * courseware load starts with no permission check. Otherwise it loads only when the
     * permissions in perms are held; if they are not, it dismisses the dialog and asks through
     * EasyPermissions, so the calling activity has to handle the answer for requestCode.
     */
    public static void joinClassWithPermissions(Activity context, LoadingDialog mLoadingDialog,
                                                String id, int courseType, boolean isBack,
                                                int requestCode, String... perms) {
        // The isShowing guard keeps a repeated call from showing the dialog a second time.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        if (!isBack) {
            if (PermissionUtils.hasPermissions(perms)) {
                JoinClassManager.getInstance().loadCourseWare(id, courseType);
            } else {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                // The rationale names only permissions not yet granted, because
                // buildPermissionNames skips the granted ones.
                EasyPermissions.requestPermissions(context, context.getString(R.string.permission_rationale_ask,
                        PermissionUtils.buildPermissionNames(context, Arrays.asList(perms))), requestCode, perms);
            }
        } else {
            JoinClassManager.getInstance().loadHistoryCourseWare(id, courseType);
        }
    }
}
