/*
 * Helpers for the runtime permissions the course screens need (microphone, camera and external
 * storage) and for the overlay permission used by eye-protection mode. The three builders walk a
 * permission list, skip each one already granted, and turn the rest into a styled tip, a
 * comma-joined name list or icon ids, so their output shrinks as the user grants access. The
 * start...WithPermissions methods either launch a screen through CourseLauncher or call
 * EasyPermissions.requestPermissions with a rationale built from buildPermissionNames, leaving the
 * caller to handle the answer for its requestCode.
 */
package com.belrotec.android.yosemite.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.CommonAlertDialog;
import com.belrotec.android.yosemite.base.easypermissions.EasyPermissions;
import com.belrotec.android.yosemite.base.easypermissions.PermissionChecker;
import com.belrotec.android.yosemite.base.easypermissions.PermissionSettingsOpener;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.preview.PreviewResult;
import com.belrotec.android.yosemite.ui.landdialog.EyeProtectDialog;
import com.belrotec.android.yosemite.ui.landdialog.EyesDialog;
import com.belrotec.magicears.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {

    /**
     * Builds a tip for each missing recognised permission: a localized title, a line break, and a
     * fixed usage line coloured gray. A blank-line separator is added only once count is above
     * zero, so the text never starts with one. For example, with RECORD_AUDIO and CAMERA both
     * missing you get the audio tip, a blank line, then the camera tip. Granted entries are
     * skipped before count rises, but a missing permission outside the three known ones still
     * increments it without adding text.
     */
    public static CharSequence buildPermissionTipSpan(Context mContext, List<String> permissions) {
        SpanUtils spanUtils = new SpanUtils();
        int count = 0;
        for (String permission : permissions) {
            if (EasyPermissions.hasPermissions(BelrotecApplication.getInstance(), permission)) {
                continue;
            }
            if (count > 0) {
                spanUtils.append("\n\n");
                spanUtils.setFontSize(16);
            }
            if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
                spanUtils.append(mContext.getString(R.string.permission_tip_audio_recording));
                spanUtils.appendLine();
                spanUtils.append("用于外教语音互动");
                spanUtils.setForegroundColor(mContext.getResources().getColor(R.color.color_gray));
            } else if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
                spanUtils.append(mContext.getString(R.string.permission_tip_camera));
                spanUtils.appendLine();
                spanUtils.append("用于外教视频互动");
                spanUtils.setForegroundColor(mContext.getResources().getColor(R.color.color_gray));
            } else if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                spanUtils.append(mContext.getString(R.string.permission_tip_storage));
                spanUtils.appendLine();
                spanUtils.append("用于课程辅导资料的本地缓存");
                spanUtils.setForegroundColor(mContext.getResources().getColor(R.color.color_gray));
            }

            count++;
        }
        return spanUtils.create();
    }

    /**
     * Joins the localized names of missing permissions with a full-width comma; granted ones are
     * skipped and add no separator. With RECORD_AUDIO and CAMERA both missing the result is the
     * audio name, a comma, then the camera name; with CAMERA granted it is just the audio name. An
     * empty or fully granted list yields an empty string.
     */
    public static String buildPermissionNames(Context context, List<String> permissions) {

        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (String permission : permissions) {
            if (EasyPermissions.hasPermissions(BelrotecApplication.getInstance(), permission)) {
                continue;
            }

            if (index > 0) {
                builder.append("，");
            }
            if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
                builder.append(context.getString(R.string.permission_audio_recording));
            } else if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
                builder.append(context.getString(R.string.permission_camera));
            } else if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                builder.append(context.getString(R.string.permission_storage));
            }
            index++;
        }
        return builder.toString();
    }

    /**
     * Delegates to EasyPermissions with the application context, so no activity is needed for the
     * check.
     */
    public static boolean hasPermissions(String... perms) {
        return EasyPermissions.hasPermissions(BelrotecApplication.getInstance(), perms);
    }

    /**
     * From Android M on, the eye-protection overlay needs the draw-over-other-apps grant. Without
     * it the user gets a dialog that leads to system settings, and the toggle is not shown. Below
     * M the feature is refused with a toast.
     */
    public static void toggleEyeProtection(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                showOverlayPermissionDialog(context);
                return;
            }
            new EyesDialog(context, new EyesDialog.EyesToggleListener() {
                @Override
                public void onEyesToggled(boolean active) {
                    // The chosen state is stored first, then the overlay dialog is shown or
                    // dismissed to match it. The isShowing check keeps a repeated "on" from
                    // showing the dialog twice, and the dialog is always fetched with the
                    // application context, not the caller's.
                    UserManager.setEyesProduct(active);

                    if (active) {
                        if (!EyeProtectDialog.getInstance(BelrotecApplication.getInstance()).isShowing()) {
                            EyeProtectDialog.getInstance(BelrotecApplication.getInstance()).show();
                        }
                    } else {
                        EyeProtectDialog.getInstance(BelrotecApplication.getInstance()).dismiss();
                    }
                }
            }).show();
        } else {
            ToastUtils.showToast(context.getString(R.string.eye_error));
        }
    }

    /**
     * Both buttons dismiss the dialog; only the positive one goes on to open the overlay settings
     * page.
     */
    private static void showOverlayPermissionDialog(Context context) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
        builder.setPositiveButton((dialog, which) -> {
            dialog.dismiss();
            openOverlaySettings(context);
        });
        builder.setNegativeButton((dialog, which) -> dialog.dismiss());
        builder.setTitle("提示");
        builder.setMessage("请开启相应权限，才可以开启护眼模式");
        builder.build().show();
    }

    private static void openOverlaySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package: URI points the settings screen at this app's own entry.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Maps each missing permission to its icon in input order. Granted and unrecognised
     * permissions add nothing, so the list can be shorter than perms and is empty when all are
     * granted.
     */
    public static ArrayList<Integer> getPermissionIcons(String[] perms) {
        ArrayList<Integer> icons = new ArrayList<>();
        for (String permission : perms) {
            if (EasyPermissions.hasPermissions(BelrotecApplication.getInstance(), permission)) {
                continue;
            }
            if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
                icons.add(R.mipmap.ic_permission_mic);
            } else if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
                icons.add(R.mipmap.ic_permission_camera);
            } else if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                icons.add(R.mipmap.ic_permission_disk);
            }
        }
        return icons;
    }

    /**
     * When NetworkUtils.needsManualPermissionCheck is true, only microphone access is checked and
     * perms and requestCode are not used; a missing grant leads to a toast and the app's settings
     * page instead of a system prompt. Otherwise the preview starts if perms are held, or the
     * system request is made with a rationale naming those still missing.
     */
    public static void startPreviewWithPermissions(Activity context, PreviewResult previewResult,
                                                   String topic, int requestCode, String... perms) {
        if (NetworkUtils.needsManualPermissionCheck()) {
            // Check the record permission directly and send the user to the settings page when missing
            if (PermissionChecker.hasRecordAudioPermission(context)) {
                CourseLauncher.startPreview(context, previewResult, topic);
            } else {
                ToastUtils.showToast("未获取到录音权限，请打开相应权限~");
                PermissionSettingsOpener.openSettings(context);
            }
        } else {
            if (hasPermissions(perms)) {
                CourseLauncher.startPreview(context, previewResult, topic);
            } else {
                EasyPermissions.requestPermissions(context, context.getString(R.string.permission_rationale_ask,
                        buildPermissionNames(context, Arrays.asList(perms))), requestCode, perms);
            }
        }
    }

    /**
     * Uses the same check-or-request pattern as the normal preview path, with no manual-check
     * branch; the classroom id and topic go straight to CourseLauncher.startMeReview.
     */
    public static void startMeReviewWithPermissions(Activity context, String classroomId,
                                                    String topic, int requestCode, String... perms) {
        if (hasPermissions(perms)) {
            CourseLauncher.startMeReview(context, classroomId, topic);
        } else {
            EasyPermissions.requestPermissions(context, context.getString(R.string.permission_rationale_ask,
                    buildPermissionNames(context, Arrays.asList(perms))), requestCode, perms);
        }
    }

    /**
     * The same pattern applies for the unit review; level, unit, learnNode and courseType keep
     * their order when passed into CourseLauncher.startReview.
     */
    public static void startUnitReviewWithPermissions(Activity context, int level, int unit,
                                                      int learnNode, int courseType, int requestCode, String... perms) {
        if (hasPermissions(perms)) {
            CourseLauncher.startReview(context, level, unit, learnNode, courseType);
        } else {
            EasyPermissions.requestPermissions(context, context.getString(R.string.permission_rationale_ask,
                    buildPermissionNames(context, Arrays.asList(perms))), requestCode, perms);
        }
    }
}
