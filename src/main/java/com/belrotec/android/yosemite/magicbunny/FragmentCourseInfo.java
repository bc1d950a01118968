/*
 * Shows one AI course from the shared app state (picture, topic, teacher, and the state of the
 * class, review and report steps) and lets the user join the class, start a review or open the
 * report. Joining needs audio, camera and storage permissions, and a review needs audio only. Both
 * go through EasyPermissions with request codes 22 and 23, and the grant callback reruns the
 * action. joinClass hands the course to JoinClassManager, whose callback is set in onCreateView
 * and cleared in onDestroyView; it drives the progress dialog, download dialog and popups, and
 * when the classroom is ready it launches InCourseActivity. Each onResume re-fetches course and
 * user info and redraws. A broadcast only raises uploadPending, and the next onResume clears it
 * and turns local logging off.
 */
package com.belrotec.android.yosemite.magicbunny;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.base.DialogReceiver;
import com.belrotec.android.yosemite.base.BelrotecBroadcastReceiver;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.base.easypermissions.AppSettingsDialog;
import com.belrotec.android.yosemite.base.easypermissions.EasyPermissions;
import com.belrotec.android.yosemite.databinding.FragmentCourseInfoBinding;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfoBean;
import com.belrotec.android.yosemite.managers.JoinClassManager;
import com.belrotec.android.yosemite.models.AppConfig;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.CourseWarePackageBean;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.ui.ClassReportActivity;
import com.belrotec.android.yosemite.ui.incourse.InCourseActivity;
import com.belrotec.android.yosemite.ui.DownloadDialog;
import com.belrotec.android.yosemite.utils.CourseLauncher;
import com.belrotec.android.yosemite.utils.MathUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

public class FragmentCourseInfo extends BaseFragment implements
        View.OnClickListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * Created in onCreateView; onClick identifies the pressed button by comparing the view against
     * this binding's fields.
     */
    private FragmentCourseInfoBinding binding;
    /**
     * Read from the app state in onCreateView and may be null, which hasCourseInfo records.
     * refreshCourseInfo updates this same object in place, so every later redraw reads the
     * server's data.
     */
    private AiCourseInfo courseInfo;

    /**
     * Scoped to the hosting activity rather than this fragment, so other fragments of the same
     * activity share this instance; refreshDiffTime posts the stage index into it.
     */
    private AiDataViewModel viewModel;

    /**
     * Registered on the activity in onCreateView and unregistered in onDestroyView; the same
     * instance must reach both calls, so it is kept as a field.
     */
    private BelrotecBroadcastReceiver uploadReceiver;

    /**
     * 是否等待上传本地日志
     */
    private boolean uploadPending;

    /**
     * 是否有课程信息
     */
    private boolean hasCourseInfo = false;

    /**
     * All three must be held before joinClass runs; they are requested together under code 22.
     */
    private final static String[] classPermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * A review needs only audio recording, requested under code 23.
     */
    private final static String[] audioPermission = {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Created only when course info exists, so it can be null; the join callbacks check for null
     * or use BaseApi.isDialogShowing before touching it.
     */
    private DownloadDialog courseDownloadView;
    /**
     * Set by onClassroomReady immediately before startClass puts it into the launch intent.
     */
    private ClassroomBean classroom;


    /**
     * One instance serves both the no-Wi-Fi and the low-storage popups, so each caller clears
     * listeners and sets style and content before showing it.
     */
    private PopupDialog popupDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * The class and review buttons first go through their permission checks. The report button
     * does nothing until reportReady() is true, then opens ClassReportActivity with the report URL
     * under "key_report_url".
     */
    @Override
    public void onClick(View view) {
        if (view == binding.classButton) {
            requestClassPermissions();
        } else if (view == binding.reviewButton) {
            requestAudioPermission();
        } else if (view == binding.reportButton) {
            if (courseInfo.reportReady()) {
                Intent intent = new Intent(activity, ClassReportActivity.class);
                intent.putExtra("key_report_url", courseInfo.getReport());
                startActivity(intent);
            }
        } else if (view == binding.backBtn) {
            popBackStack();
        }
    }

    /**
     * Order matters: the binding must exist before listeners are attached, and courseInfo must be
     * read before hasCourseInfo is set and the views are drawn. The receiver and join callback
     * registered here are removed in onDestroyView, so each view creation pairs with one teardown.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_course_info, container, false);

        // getActivity() rather than this gives the activity-scoped ViewModel shared with sibling
        // fragments.
        viewModel = ViewModelProviders.of(getActivity()).get(AiDataViewModel.class);


        binding.backBtn.setOnClickListener(this);
        binding.classButton.setOnClickListener(this);
        binding.reviewButton.setOnClickListener(this);
        binding.reportButton.setOnClickListener(this);

        courseInfo = BelrotecApplication.getInstance().getAppState().getAiCourseInfo();

        popupDialog = new PopupDialog(activity);
        popupDialog.setImage(PopupDialog.ePopupDialogImage.ePopupDialogBonnyCry);

        // Reset on each view creation so an upload broadcast seen by an earlier view does not
        // carry over.
        uploadPending = false;
        hasCourseInfo = (courseInfo != null);
        // Without course info no download dialog is created and nothing is drawn; onResume then
        // pops the back stack.
        if (hasCourseInfo) {
            courseDownloadView = new DownloadDialog(activity);
            updateCourseViews();
        }
        registerUploadReceiver();
        registerJoinCallback();

        return binding.getRoot();
    }

    /**
     * Clearing the join callback first stops JoinClassManager from calling into dialogs and fields
     * of this view after it is gone. Unregistering the receiver and closing both dialogs then
     * releases what onCreateView set up.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterJoinCallback();
        getActivity().unregisterReceiver(uploadReceiver);
        BaseApi.dismissIfShowing(popupDialog);
        if (courseDownloadView != null && courseDownloadView.isShowing()) {
            courseDownloadView.close();
        }
    }

    /**
     * Forwarding to EasyPermissions makes it call back onPermissionsGranted, onPermissionsDenied
     * and the rationale methods on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Runs on each return to the fragment, so course state and user info are re-fetched every
     * time. With no course info there is nothing to show, so the fragment removes itself.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.i("FragmentCourseInfo", "FragmentCourseInfo resume");

        if (hasCourseInfo) {
            refreshCourseInfo();
        } else {
            popBackStack();
        }

        // Set only by the upload broadcast; clearing it here makes the logging switch happen once
        // per broadcast.
        if (uploadPending) {
            Log.i("BelrotecBroadcastReceiver", "start upload incourseLogs");
            uploadPending = false;
            AppHelper.setLocalLogEnabled(getContext(), false);
        }
    }

    // EasyPermissions
    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d("AiCourseInfo", "onRationaleAccepted...requestCode:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d("AiCourseInfo", "onRationaleDenied...requestCode:" + requestCode);
    }

    /**
     * The full permission set is checked again before acting, so the join or review runs only when
     * every permission for that request code is held, whatever list arrives in perms.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d("AiCourseInfo", "onPermissionsGranted...requestCode:" + requestCode);
        if (22 == requestCode) {
            Log.d("AiCourseInfo", "onPermissionsGranted...gotoclass");
            if (hasClassPermissions()) {
                joinClass();
            }
        } else if (23 == requestCode) {
            if (hasAudioPermission()) {
                startReview();
            }
        }
    }

    /**
     * Builds a readable list of the permissions in the list that are still not granted, joined
     * with a full-width comma. For example, with classPermissions and only CAMERA granted, the
     * result is the audio name, "，", then the storage name; with all granted it is the empty
     * string.
     */
    private String describeMissingPermissions(List<String> permissions) {
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (String permission : permissions) {
            if (EasyPermissions.hasPermissions(BelrotecApplication.getInstance(), permission)) {
                continue;
            }

            // The separator goes before every name except the first, so there is no leading or
            // trailing comma.
            if (count > 0) {
                builder.append("，");
            }

            if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
                builder.append(getString(R.string.permission_audio_recording));
            } else if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
                builder.append(getString(R.string.permission_camera));
            } else if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                builder.append(getString(R.string.permission_storage));
            }
            count += 1;
        }

        return builder.toString();
    }

    /**
     * Only a permanent denial gets a response: a dialog naming the missing permissions that leads
     * to app settings. An ordinary denial is just logged, and the user can press the button again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d("AiCourseInfo", "onPermissionsDenied...requestCode:" + requestCode);
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            String missing = describeMissingPermissions(perms);
            builder.setTitle(getString(R.string.permission_rationale_ask_again, missing));
            builder.setRationale(R.string.permission_rationale_title);
            builder.setPositiveButton(R.string.permission_rationale_positive_text);
            builder.setNegativeButton(R.string.cancel);
            builder.build().show();
        }
    }

    private boolean hasClassPermissions() {
        return EasyPermissions.hasPermissions(BelrotecApplication.getInstance(), classPermissions);
    }

    private boolean hasAudioPermission() {
        return EasyPermissions.hasPermissions(BelrotecApplication.getInstance(), audioPermission);
    }

    /**
     * The course image is center-cropped with 10 dp rounded corners, shows a placeholder while
     * loading and cross-fades in over 300 ms; the teacher avatar is circle-cropped with the same
     * fade. The three steps are then styled from the course state.
     */
    private void updateCourseViews() {
        RequestOptions requestOptions =
                new RequestOptions()
                        .transform(new MultiTransformation(new CenterCrop(),
                                new RoundedCorners(MathUtils.dpToPx(10.0F))));

        RequestBuilder<Drawable> courseRequest = Glide.with(BelrotecApplication.getInstance())
                .load(courseInfo.getPicture())
                .placeholder(R.mipmap.course_place_holder);
        courseRequest.transition(DrawableTransitionOptions.withCrossFade(300));
        courseRequest.apply(requestOptions)
                .into(binding.courseImage);

        binding.courseTopic.setText(courseInfo.getTopic());

        RequestBuilder<Drawable> teacherRequest = Glide.with(BelrotecApplication.getInstance())
                .load(courseInfo.getTeacher_pic_url());
        teacherRequest.transition(DrawableTransitionOptions.withCrossFade(300));
        RequestOptions avatarOptions = new RequestOptions().circleCrop();
        teacherRequest.apply(avatarOptions)
                .into(binding.teacherIcon);
        binding.teacherName.setText(courseInfo.getTeacher_name());

        // Status 0: only the class step is available; review and report are shown disabled with no
        // "over" markers.
        if (courseInfo.getCourse_status() == 0) {
            binding.classState.setImageResource(R.mipmap.state_enable);
            binding.classButton.setBackgroundResource(R.drawable.rectgle_radius16_fff9e9);
            binding.classIcon.setImageResource(R.mipmap.class_enable);
            binding.classOverIcon.setVisibility(View.GONE);
            binding.reviewState.setImageResource(R.mipmap.state_disable);
            binding.reviewButton.setBackgroundResource(R.drawable.rectgle_radius16_f6f6f6);
            binding.reviewIcon.setImageResource(R.mipmap.review_disable);
            binding.reviewOverIcon.setVisibility(View.GONE);
            binding.reportState.setImageResource(R.mipmap.state_disable);
            binding.reportButton.setBackgroundResource(R.drawable.rectgle_radius16_f6f6f6);
            binding.reportIcon.setImageResource(R.mipmap.report_disable);
            binding.reportOverIcon.setVisibility(View.GONE);
        } else {
            // Any other status: the class is marked over and review is enabled. The review marker
            // depends on review_status (0 means not done yet), and the report step is enabled only
            // once reportReady() is true.
            int review_status = courseInfo.getReview_status();
            boolean reportReady = courseInfo.reportReady();
            binding.classState.setImageResource(R.mipmap.state_over);
            binding.classButton.setBackgroundResource(R.drawable.rectgle_radius16_fff9e9);
            binding.classIcon.setImageResource(R.mipmap.class_enable);
            binding.classOverIcon.setVisibility(View.VISIBLE);
            binding.reviewButton.setBackgroundResource(R.drawable.rectgle_radius16_fff9e9);
            binding.reviewIcon.setImageResource(R.mipmap.review_enable);
            if (0 == review_status) {
                binding.reviewState.setImageResource(R.mipmap.state_enable);
                binding.reviewOverIcon.setVisibility(View.GONE);
            } else {
                binding.reviewState.setImageResource(R.mipmap.state_over);
                binding.reviewOverIcon.setVisibility(View.VISIBLE);
            }

            if (reportReady) {
                binding.reportState.setImageResource(R.mipmap.state_over);
                binding.reportButton.setBackgroundResource(R.drawable.rectgle_radius16_fff9e9);
                binding.reportIcon.setImageResource(R.mipmap.report_enable);
                binding.reportOverIcon.setVisibility(View.VISIBLE);
            } else {
                binding.reportState.setImageResource(R.mipmap.state_disable);
                binding.reportButton.setBackgroundResource(R.drawable.rectgle_radius16_f6f6f6);
                binding.reportIcon.setImageResource(R.mipmap.report_disable);
                binding.reportOverIcon.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The stage index is taken from the app state, which refreshCourseInfo has just synced.
     * postValue hands it to the LiveData's observers on the main thread later, not synchronously.
     */
    private void refreshDiffTime() {
        if (viewModel != null) {
            viewModel.getSelectedIndex().postValue(
                    BelrotecApplication.getInstance().getAppState().getStageIndex());
        }
    }

    /**
     * When the permission is held, the review starts right away. Otherwise it starts from
     * onPermissionsGranted with code 23.
     */
    private void requestAudioPermission() {
        if (!hasAudioPermission()) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_rationale_ask,
                            describeMissingPermissions(Arrays.asList(audioPermission))),
                    23,
                    audioPermission);
        } else {
            startReview();
        }
    }

    /**
     * Same shape as requestAudioPermission: with all three permissions held it joins at once;
     * otherwise it requests them under code 22, with a rationale naming only the missing ones, and
     * onPermissionsGranted finishes the join.
     */
    private void requestClassPermissions() {
        if (hasClassPermissions()) {
            joinClass();
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_rationale_ask,
                            describeMissingPermissions(Arrays.asList(classPermissions))),
                    22,
                    classPermissions);
        }
    }

    /**
     * Installs this fragment's listener for join progress; setting a new one replaces any earlier
     * one, and onDestroyView sets it to null. onStart shows the activity's progress dialog and
     * onFailed hides it. Download progress and errors reach courseDownloadView only while it is
     * showing, failed lookups become toasts, and onClassroomReady starts the class.
     */
    private void registerJoinCallback() {
        JoinClassManager.getInstance().setProcessCallback(
                new JoinClassManager.JoinClassCallback() {
                    @Override
                    public void onStart() {
                        activity.progressDialog.show();
                    }

                    @Override
                    public void onCheckInfoSuccess() {
                        Log.i("JoinClassManager", "getCoursewareCheckInfoSuccess: ");
                    }

                    @Override
                    public void onNotWifi(int errCode) {
                        // The Yes button calls retryLastStep, so after a network failure the user
                        // can resume the join from the step that failed.
                        popupDialog.clearListeners();
                        popupDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYesNo);
                        popupDialog.setContent("", activity.getString(R.string.courseware_download_net_failed));
                        popupDialog.setYesListener(new DialogReceiver() {
                            @Override
                            public void onDialog(Dialog dialog) {
                                JoinClassManager.getInstance().retryLastStep();
                            }
                        });
                        popupDialog.show();
                    }

                    @Override
                    public void onResourceDownloadError(String description) {
                    }

                    @Override
                    public void onNotEnoughStorage() {
                        // Yes-only and no listener is set, so this popup just informs; the join is
                        // not retried.
                        popupDialog.clearListeners();
                        popupDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYes);
                        popupDialog.setContent("", activity.getString(R.string.courseware_download_memory_failed));
                        popupDialog.show();
                    }

                    @Override
                    public void onCourseWareDownloadError(String description) {
                        Log.i("JoinClassManager", "downloadCourseWareError: ");
                        if (BaseApi.isDialogShowing(courseDownloadView)) {
                            courseDownloadView.showDownloadFailed(description);
                        }

                    }


                    // Same call as onCourseWareProgress except that the last argument is true here
                    // and false there, which tells the dialog which download the progress belongs
                    // to.
                    @Override
                    public void onCodeProgress(float progress, long totalLength, float speed) {
                        Log.i("JoinClassManager", "downloadCodeProcess: ");
                        if (BaseApi.isDialogShowing(courseDownloadView)) {
                            courseDownloadView.updateProgress(progress, totalLength, true);
                        }
                    }

                    @Override
                    public void onCourseWarePrepared() {
                        Log.i("JoinClassManager", "coursewareComplete: ");
                        if (BaseApi.isDialogShowing(courseDownloadView)) {
                            courseDownloadView.hideDownloadAndDismiss();
                        }
                    }

                    @Override
                    public void onResourceProgress(float progress, long totalLength, float speed) {
                    }

                    @Override
                    public void onCourseWareProgress(float progress, long totalLength,
                                  float speed) {
                        Log.i("JoinClassManager", "downloadcoursewareProcess: ");
                        if (BaseApi.isDialogShowing(courseDownloadView)) {
                            courseDownloadView.updateProgress(progress, totalLength, false);
                        }
                    }

                    @Override
                    public void onCourseWareDownloaded() {
                        Log.i("JoinClassManager", "downloadcoursewareSucess: ");
                    }

                    @Override
                    public void onResourceDownloaded() {

                    }

                    @Override
                    public void onAllDownloaded() {

                    }

                    @Override
                    public void onCodeDownloaded() {
                        Log.i("JoinClassManager", "downloadCodeSucess: ");
                    }

                    @Override
                    public void onCodeDownloadError(String errorDesc) {
                        Log.i("JoinClassManager", "downloadCodeError: ");
                        if (BaseApi.isDialogShowing(courseDownloadView)) {
                            courseDownloadView.showDownloadFailed(errorDesc);
                        }
                    }

                    @Override
                    public void onFailed() {
                        BaseApi.dismissIfShowing(activity.progressDialog);
                    }

                    @Override
                    public void onTeacherInfo(CourseWarePackageBean.TeacherDTO teacher) {
                        Log.i("JoinClassManager", "getCoursewareSuccess: ");
                    }

                    @Override
                    public void onGetClassroomFailed(String description) {
                        Log.i("JoinClassManager", "getClassFail: ");
                        ToastUtils.showToast(description);
                    }

                    // Null check is needed because the download dialog exists only when course
                    // info was present in onCreateView.
                    @Override
                    public void onDownloadStart(AiCourseInfo courseInfo) {
                        Log.i("JoinClassManager", "startDownloadcourseware: ");
                        if (courseDownloadView != null) {
                            courseDownloadView.bindCourse(courseInfo);
                        }
                    }

                    @Override
                    public void onCheckInfoFailed(String description) {
                        Log.i("JoinClassManager", "getCourseWareCheckInfoFail: ");
                        ToastUtils.showToast(description);
                    }

                    @Override
                    public void onGetCourseWareFailed(String description) {
                        Log.i("JoinClassManager", "getCourseWareFail: ");
                        ToastUtils.showToast(description);
                    }

                    // The classroom must be stored before startClass, which reads the field to
                    // build the intent.
                    @Override
                    public void onClassroomReady(ClassroomBean info) {
                        Log.i("JoinClassManager", "getclassSuccess: ");
                        classroom = info;
                        startClass();
                    }
                }
        );
    }

    /**
     * The action string comes from resources and is compared again in onReceive. A match only sets
     * uploadPending; the actual switch happens in onResume.
     */
    private void registerUploadReceiver() {
        uploadReceiver = new BelrotecBroadcastReceiver(
                new BelrotecBroadcastReceiver.OnReceiveListener() {
                    @Override
                    public void onReceive(String what, Intent intent) {
                        if (what.equals(
                                getResources().getString(R.string.broadcast_upload))) {
                            Log.i("BelrotecBroadcastReceiver", "receive broadcast");
                            uploadPending = true;
                        }
                    }
                });
        IntentFilter filter = new IntentFilter();
        filter.addAction(getResources().getString(R.string.broadcast_upload));
        getActivity().registerReceiver(uploadReceiver, filter);
    }

    /**
     * Launches the class with the classroom under "courseInfo" and the server time offset from the
     * app state under "diffTime", then cancels the join in JoinClassManager once the activity has
     * been started.
     */
    private void startClass() {
        Log.i("AiCourseInfo", "startClass...");
        Intent intent = new Intent(activity, InCourseActivity.class);
        intent.putExtra("courseInfo", classroom);
        intent.putExtra("diffTime",
                BelrotecApplication.getInstance().getAppState().getServerTimeOffset());
        activity.startActivity(intent);
        JoinClassManager.getInstance().cancelJoin();
    }

    private void unregisterJoinCallback() {
        JoinClassManager.getInstance().setProcessCallback(null);
    }

    /**
     * Two independent requests run on the IO scheduler and deliver on the main thread. An
     * unsuccessful response is thrown as ServerException inside the success handler, and RxJava
     * routes that to the error handler. For the course call the error goes to NetworkErrorHandler;
     * for the user call it is only logged.
     */
    private void refreshCourseInfo() {
        Log.d("belrotec", "updateCourseInfoCall");

        ApiServices.getBaseItemService().getAiCourseInfo(courseInfo.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            if (!response.isSuccessfull()) {
                                throw new ServerException(response);
                            } else {
                                Log.d("belrotec", "updateCourseInfoCall onSuccess ");
                                AiCourseInfoBean respData = response.getResult();
                                // The time data is synced into the app state before
                                // refreshDiffTime reads the stage index from it, so the posted
                                // index reflects this response.
                                BelrotecApplication.getInstance().getAppState().syncAiCourseTime(
                                        respData);
                                courseInfo.updateCourseInfo(
                                        respData.getCourse_info());

                                refreshDiffTime();

                                updateCourseViews();
                            }
                        },
                        error -> {
                            Log.d("belrotec", "updateCourseInfoCall onFailure: " + error.getMessage());
                            NetworkErrorHandler.handleError(error);
                        });

        ApiServices.getBaseItemService().getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            if (!response.isSuccessfull()) {
                                throw new ServerException(response);
                            } else {
                                Log.d("belrotec", "getUserInfoCall onSuccess ");
                                // Besides user state, the same result sets the trophy mall URL
                                // that PanelServiceList opens.
                                UserManager.getInstance().applyUserInfo(response.getResult());
                                AppConfig.getInstance().setTrophyMallUrl(response.getResult());
                            }
                        },
                        error -> {
                            Log.d("belrotec", "getUserInfoCall onFailure: " + error.getMessage());
                        });

    }

    /**
     * Starts the asynchronous join for the current course; every outcome comes back through the
     * callback set in registerJoinCallback.
     */
    public void joinClass() {
        JoinClassManager.getInstance().loadCourseWareByInfo(courseInfo);
    }

    /**
     * The review is identified by the course's level, unit, lesson and course type.
     */
    private void startReview() {
        CourseLauncher.startReview(activity, courseInfo.getLevel(), courseInfo.getUnit(),
                courseInfo.getLesson(), courseInfo.getCourse_type());
    }
}
