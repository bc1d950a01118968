/*
 * Shows one main course's detail screen: topic, teacher, a class card, a preview card with up to
 * three sample words, and a review card, each starting its own flow. The course comes from app
 * state or saved instance state and is refreshed by fetchPreview and fetchReviewStatus on creation
 * and by EventBus events, with updateViews redrawing the cards. During entry or start time,
 * tapping the class card checks three permissions and hands off to JoinClassManager, whose
 * callback drives the download dialog and finally launches InCourseActivity. Preview and review
 * need only audio permission, and onPermissionsGranted resumes the matching flow by request code.
 * The join callback and EventBus registration are set in onCreateView and cleared in onDestroy.
 */
package com.belrotec.android.yosemite.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.base.DialogReceiver;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.base.easypermissions.AppSettingsDialog;
import com.belrotec.android.yosemite.base.easypermissions.EasyPermissions;
import com.belrotec.android.yosemite.base.easypermissions.PermissionChecker;
import com.belrotec.android.yosemite.base.easypermissions.PermissionSettingsOpener;
import com.belrotec.android.yosemite.databinding.FragmentMaincourseInfoBinding;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.magicears.ImageTitleDialog;
import com.belrotec.android.yosemite.magicears.PositionedCourse;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;
import com.belrotec.android.yosemite.magicears.download.SilentDownloadManager;
import com.belrotec.android.yosemite.managers.JoinClassManager;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.CourseWarePackageBean;
import com.belrotec.android.yosemite.models.preview.PreviewResult;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.ui.incourse.InCourseActivity;
import com.belrotec.android.yosemite.ui.preview.MEReviewActivity;
import com.belrotec.android.yosemite.ui.preview.PreviewActivity;
import com.belrotec.android.yosemite.ui.preview.ValueHolder;
import com.belrotec.android.yosemite.ui.review.ReviewManager;
import com.belrotec.android.yosemite.utils.DpUtils;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentMainCourseInfo extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * Permissions needed to join a live class, checked together by hasAllPermissions and requested
     * under code 22 from the class card.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Preview and review need only recording; they request it under codes 24 and 23.
     */
    private static final String[] audioPermissions = new String[] {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * One reusable popup for storage and network notices; showConfirmDialog resets it before each
     * use, so a new notice replaces any earlier one.
     */
    private PopupDialog popupDialog;
    /**
     * Progress dialog for courseware and code downloads, fed by the JoinClassManager callback;
     * each update is skipped unless the dialog is showing.
     */
    private DownloadDialog downloadView;

    private FragmentMaincourseInfoBinding binding;

    /**
     * Read by every fetch and view update, so it must be set before loadData runs in onCreateView.
     */
    private MainCourseInfo courseInfo;
    /**
     * Null until fetchPreview succeeds; a tap on the preview card while it is null fetches first
     * and continues to the preview afterwards.
     */
    private PreviewResult previewResult;

    /**
     * When NetworkUtils says a record check is needed, a missing permission sends the user to the
     * system settings and is never requested at runtime. Otherwise the runtime request (code 24)
     * is made, and onPermissionsGranted continues the preview.
     */
    private void checkAudioAndStartPreview(){
        if(NetworkUtils.needsManualPermissionCheck()){
            if(PermissionChecker.hasRecordAudioPermission(getActivity())){
                startPreviewActivity();
            }else{
                ToastUtils.showToast("未获取到录音权限，请打开相应权限~");
                PermissionSettingsOpener.openSettings(getActivity());
            }

        }else{
            if(hasAudioPermission()){
                startPreviewActivity();
            }else{
                EasyPermissions.requestPermissions(FragmentMainCourseInfo.this, getString(R.string.permission_rationale_ask,
                        getPermissionNames(Arrays.asList(audioPermissions))), 24, audioPermissions);
            }
        }

    }


    /**
     * Unlike the preview path there is no manual-check branch: a missing permission is always
     * requested at runtime with code 23, and onPermissionsGranted then opens the review.
     */
    private void checkAudioAndStartReview(){

        if(hasAudioPermission()){
            startReviewActivity();
        }else{
            EasyPermissions.requestPermissions(FragmentMainCourseInfo.this, getString(R.string.permission_rationale_ask,
                    getPermissionNames(Arrays.asList(audioPermissions))), 23, audioPermissions);
        }

    }

    /**
     * The progress dialog shown here is dismissed by fetchPreview on success, failure or error;
     * review status is fetched only for an ended class, the only state in which the review card
     * opens.
     */
    private void loadData(){

        if(!activity.progressDialog.isShowing()){
            activity.progressDialog.show();
        }
        fetchPreview(false);
        if(isClassOver()){
            fetchReviewStatus(false);
        }
    }

    /**
     * The preview result is stored in the ReviewManager singleton before launching; only the topic
     * is put in the intent.
     */
    private void startPreviewActivity(){
        ReviewManager.getInstance().setPreviewResult(previewResult);
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("topic", courseInfo.getTopic());

        startActivity(intent);
    }

    /**
     * The classroom id passed here is the same key fetchReviewStatus and onResume use to look up
     * the review group in ReviewManager.
     */
    private void startReviewActivity(){
        Intent intent = new Intent(activity, MEReviewActivity.class);
        intent.putExtra("classroomId", courseInfo.getClassroom_id());
        intent.putExtra("topic", courseInfo.getTopic());

        startActivity(intent);
    }



    /**
     * True only when recording, camera and storage are all granted; both callers check it before
     * loadCourseWare.
     */
    private boolean hasAllPermissions(){
        return EasyPermissions.hasPermissions(BelrotecApplication.getInstance(), requiredPermissions);
    }

    private boolean hasAudioPermission(){
        return EasyPermissions.hasPermissions(BelrotecApplication.getInstance(), audioPermissions);
    }

    /**
     * Replaces JoinClassManager's callback with one bound to this fragment; it is set again right
     * before each loadCourseWare so the callback points here at load time, and onDestroy clears it
     * with null.
     */
    private void registerJoinClassCallbacks(){
        JoinClassManager.getInstance().setProcessCallback(new JoinClassManager.JoinClassCallback() {
            @Override
            public void onDownloadStart(AiCourseInfo info) {
                Log.i("JoinClassManager", "startDownloadcourseware: ");
                // A visible popup is dismissed first so it does not cover the download dialog,
                // then the course is bound to that dialog.
                if(downloadView!=null){
                    if(popupDialog!=null&&popupDialog.isShowing()){
                        popupDialog.dismiss();
                    }
                    downloadView.bindCourse(info);
                }
            }

            @Override
            public void onNotEnoughStorage() {
                // A popup that is already showing with getPriorityValue() of 0 is left in place, and
                // this notice is dropped.
                if(BaseApi.isDialogShowing(popupDialog)&&popupDialog.getPriorityValue()==0){
                    return;
                }
                // showConfirmDialog builds a Yes/No popup with no listeners; the style is narrowed
                // to a single Yes button, so confirming only closes the notice.
                showConfirmDialog(R.string.courseware_download_memory_failed, R.string.ok, R.string.cancel);
                popupDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYes);
                popupDialog.show();
            }

            @Override
            public void onCourseWarePrepared() {
                Log.i("JoinClassManager", "coursewareComplete: ");
                // Courseware is ready, so the download dialog is closed; onClassroomReady later
                // starts the class.
                if(BaseApi.isDialogShowing(downloadView)){
                    downloadView.hideDownloadAndDismiss();
                }
            }

            @Override
            public void onCourseWareDownloadError(String s) {
                Log.i("JoinClassManager", "downloadCourseWareError: ");
                if(BaseApi.isDialogShowing(downloadView)){
                    downloadView.showDownloadFailed(s);
                }
            }

            @Override
            public void onCourseWareProgress(float progress, long totalLength, float speed) {
                Log.i("JoinClassManager", "downloadcoursewareProcess: ");
                if(BaseApi.isDialogShowing(downloadView)){
                    // The last argument marks the kind of download: false here for courseware,
                    // true in onCodeProgress for code.
                    downloadView.updateProgress(progress,totalLength,false);
                }
            }

            @Override
            public void onResourceDownloaded() {
            }

            @Override
            public void onGetCourseWareFailed(String fail) {
                Log.i("JoinClassManager", "getCourseWareFail: ");
                ToastUtils.showToast(fail);
            }

            @Override
            public void onGetClassroomFailed(String fail) {
                Log.i("JoinClassManager", "getClassFail: ");
                ToastUtils.showToast(fail);
            }

            @Override
            public void onAllDownloaded() {
            }

            @Override
            public void onTeacherInfo(CourseWarePackageBean.TeacherDTO teacherDTO) {
                Log.i("JoinClassManager", "getCoursewareSuccess: ");
            }

            @Override
            public void onCodeDownloaded() {
                Log.i("JoinClassManager", "downloadCodeSucess: ");
            }

            @Override
            public void onCheckInfoSuccess() {
                Log.i("JoinClassManager", "getCoursewareCheckInfoSuccess: ");
            }

            @Override
            public void onClassroomReady(ClassroomBean classroomBean) {
                Log.i("JoinClassManager", "getclassSuccess: ");
                // startClass launches InCourseActivity with this classroom and then cancels the
                // join in JoinClassManager.
                startClass(classroomBean);
            }

            @Override
            public void onStart() {
               // The progress dialog is shown at the start of a join and dismissed only in
               // onFailed; the other failure callbacks just show a toast.
               activity.progressDialog.show();
            }

            @Override
            public void onCheckInfoFailed(String reason) {
                Log.i("JoinClassManager", "getCourseWareCheckInfoFail: ");
                ToastUtils.showToast(reason);
            }

            @Override
            public void onCourseWareDownloaded() {
                Log.i("JoinClassManager", "downloadcoursewareSucess: ");
            }

            @Override
            public void onFailed() {
                BaseApi.dismissIfShowing(activity.progressDialog);
            }

            @Override
            public void onCodeProgress(float progress, long totalLength, float speed) {
                Log.i("JoinClassManager", "downloadCodeProcess: ");
                if(BaseApi.isDialogShowing(downloadView)){
                    downloadView.updateProgress(progress,totalLength,true);
                }
            }

            @Override
            public void onResourceDownloadError(String reason) {

            }

            @Override
            public void onNotWifi(int code) {
                // Same guard as onNotEnoughStorage: a showing popup with priority 0 wins and this
                // notice is dropped.
                if(BaseApi.isDialogShowing(popupDialog)&&popupDialog.getPriorityValue()==0){
                    return;
                }
                showConfirmDialog(R.string.courseware_download_net_failed, R.string.ok, R.string.cancel);
                // Confirming resumes with downloadCode despite the network type; the code argument
                // is not read.
                popupDialog.setYesListener(new DialogReceiver() {
                    @Override
                    public void onDialog(Dialog dialog) {
                        JoinClassManager.getInstance().downloadCode();
                    }
                });
                popupDialog.show();
            }

            @Override
            public void onResourceProgress(float progress, long totalLength, float speed) {
            }

            @Override
            public void onCodeDownloadError(String s) {
                Log.i("JoinClassManager", "downloadCodeError: ");
                if(BaseApi.isDialogShowing(downloadView)){
                    downloadView.showDownloadFailed(s);
                }
            }
        });
    }

    /**
     * Buckets the preview entries by type (0 key words, 1 grammar, 2 sentences); other types are
     * dropped and only one bucket is shown. Example: no grammar, two key words and five sentences
     * gives the two key words.
     */
    private void showPreviewWords(){


        LinkedList<PreviewResult.PreviewBean.WordsAndOthersBean> keyWords = new LinkedList<>();
        LinkedList<PreviewResult.PreviewBean.WordsAndOthersBean> grammars = new LinkedList<>();
        LinkedList<PreviewResult.PreviewBean.WordsAndOthersBean> sentences = new LinkedList<>();

        for(PreviewResult.PreviewBean.WordsAndOthersBean w : previewResult.getPreview().getWordsAndOthers()){
            switch (w.getType()){
                case 0:
                    keyWords.add(w);
                    break;
                case 1:
                    grammars.add(w);
                    break;
                case 2:
                    sentences.add(w);
                    break;
            }
        }

        // grammar first, then key words, then sentences
        if(grammars.size()>0){
            showWordList(grammars);
        }else if(keyWords.size()>0){
            showWordList(keyWords);
        }else if(sentences.size()>0){
            showWordList(sentences);
        }
    }

    /**
     * Review actions and the review fetch in loadData are gated on this check alone.
     */
    private boolean isClassOver(){
        return courseInfo.getClass_state() == MainCourseInfo.CLASS_STATE_END;
    }

    /**
     * Opens InCourseActivity in preview mode, passing start time as a string, course type and the
     * server time offset, whereas startClass passes a ClassroomBean.
     */
    private void viewCourseware(){

        Log.i("FragmentMainCourseInfo", "start view courseware");
        Intent intent = new Intent(activity, InCourseActivity.class);
        intent.putExtra("mainCourseStartTime", "" + courseInfo.getStart_time());
        intent.putExtra("mainCourseType",courseInfo.getCourse_type());
        intent.putExtra("preview", true);
        intent.putExtra("diffTime", BelrotecApplication.getInstance().getAppState().getServerTimeOffset());
        activity.startActivity(intent);

    }

    /**
     * Resets both counts to 0, so callers that know real counts (onResume, fetchPreview,
     * fetchReviewStatus) must set them after this call, not before.
     */
    private void updateViews(){
        binding.courseNameText.setText(courseInfo.getTopic());
        binding.teacherNameText.setText(courseInfo.getTeacher_name());

        binding.classCardView.bindCourseInfo(courseInfo);
        binding.reviewCardView.setReviewState(isClassOver(), 0);
        binding.previewCardView.setPracticeCount(0);

        updateStateIcons();
    }

    /**
     * A not-yet-started class leaves the icons as they are; an ended class also marks the review
     * icon, and an ended class with no_show set gets the disabled class icon.
     */
    private void updateStateIcons(){
        switch (courseInfo.getClass_state()){
            case MainCourseInfo.CLASS_STATE_PRE:
                break;
            case MainCourseInfo.CLASS_STATE_PRE_ENTER:
            case MainCourseInfo.CLASS_STATE_START:
                binding.classStateIcon.setImageResource(R.mipmap.state_over);
                break;
            case MainCourseInfo.CLASS_STATE_END:
                if(courseInfo.isNo_show()){
                    binding.classStateIcon.setImageResource(R.mipmap.state_disable);
                }else{
                    binding.classStateIcon.setImageResource(R.mipmap.state_over);
                }
                binding.reviewStateIcon.setImageResource(R.mipmap.state_over);
                break;
        }
    }

    /**
     * Only the no_show flag is copied from the server; views are redrawn on success, failure and
     * error alike, so the class icon always reflects the latest known value.
     */
    private void refreshCourseInfoFromServer(){

        ApiServices.getBaseItemService().getMainCourseInfo(courseInfo.getClassroom_id())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if(response.isSuccessfull()){
                        BaseApi.dismissIfShowing(activity.progressDialog);
                        courseInfo.setNo_show(response.getResult().isNo_show());
                        Log.i("FragmentMainCourseInfo", "update course info success : No_show : " + courseInfo.isNo_show() );
                    }else{
                        ToastUtils.showToast(response.getTipsMessage());
                        BaseApi.dismissIfShowing(activity.progressDialog);
                    }
                    updateViews();
                }, e->{
                    BaseApi.dismissIfShowing(activity.progressDialog);
                    updateViews();
                });
    }

    @Override
    public void onClick(View v) {
        // Each card's response depends on the class state read from courseInfo at tap time.
        switch (v.getId()) {

            case R.id.backBtn:
                popBackStack();
                break;
            case R.id.class_cardview: {

                ImageTitleDialog dialog = new ImageTitleDialog(getContext());
                // Before class time only a notice is shown; no download or permission request is
                // made.
                if(courseInfo.getClass_state()==MainCourseInfo.CLASS_STATE_PRE){
                    dialog.showImageMessage(R.mipmap.mcourseinfo_time, "还未到上课时间");
                }else if(courseInfo.getClass_state()==MainCourseInfo.CLASS_STATE_PRE_ENTER||courseInfo.getClass_state()==MainCourseInfo.CLASS_STATE_START){

                    // Any silent background download is cancelled before the join starts.
                    SilentDownloadManager.getInstance().cancelDownload();

                    // Joining needs all three permissions; otherwise they are requested with code
                    // 22 and onPermissionsGranted repeats these two calls.
                    if(hasAllPermissions()){
                        registerJoinClassCallbacks();
                        JoinClassManager.getInstance().loadCourseWare(String.valueOf(courseInfo.getStart_time()), courseInfo.getCourse_type());
                    }else{
                        EasyPermissions.requestPermissions(FragmentMainCourseInfo.this, getString(R.string.permission_rationale_ask,
                                getPermissionNames(Arrays.asList(requiredPermissions))), 22, requiredPermissions);
                    }
                }else if(courseInfo.getClass_state()==MainCourseInfo.CLASS_STATE_END) {
                    dialog.showImageMessage(R.mipmap.mcourseinfo_over, "课程已结束");
                }
            }
            break;

            case R.id.preview_cardview:
                if(previewResult!=null){
                    checkAudioAndStartPreview();
                }else{
                    // Passing true makes a successful fetch continue straight to the audio check
                    // and the preview.
                    fetchPreview(true);
                }

                break;

            case R.id.review_cardview:

                if(isClassOver()){
                   // No review group cached for this classroom yet means the status is fetched
                   // first, with true so success continues to the audio check.
                   if( ReviewManager.getInstance().getGroupByKey(courseInfo.getClassroom_id())!=null) {
                       checkAudioAndStartReview();
                   }else{
                       fetchReviewStatus(true);
                   }
                }else{
                    ImageTitleDialog dialog = new ImageTitleDialog(getContext());
                    dialog.showImageMessage(R.mipmap.mcourseinfo_uncomplete, "先去完成课程哦");
                }

                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters below: dialogs and the join callback are created, courseInfo is chosen and
        // its state updated, then loadData and updateViews read it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_maincourse_info, container, false);

        binding.classCardView.setOnClickListener(this);
        binding.previewCardView.setOnClickListener(this);
        binding.reviewCardView.setOnClickListener(this);

        binding.backButtonLayout.setOnClickListener(this);
        popupDialog = new PopupDialog(activity);

        downloadView = new DownloadDialog(activity);
        downloadView.hideCourseInfo();

        registerJoinClassCallbacks();

        courseInfo = BelrotecApplication.getInstance().getAppState().getMainCourseInfo();

        // Saved state overrides app state, so a recreated fragment keeps the course it showed
        // before.
        if(savedInstanceState!=null&&savedInstanceState.containsKey("courseInfo")){
            Log.d("FragmentMainCourseInfo", "restore mainCourseInfo from saveInstanceState");
            courseInfo = savedInstanceState.getParcelable("courseInfo");
        }

        // Class state is brought up to date before loadData and updateViews read it.
        courseInfo.updateClassStateWithoutTimer();
        // Registered here and unregistered only in onDestroy, so events can arrive while the view
        // exists.
        EventBus.getDefault().register(this);

        loadData();
        updateViews();
        binding.checkCourseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewCourseware();
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears JoinClassManager's callback so the singleton stops calling into this fragment.
        JoinClassManager.getInstance().setProcessCallback(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Priority 1 runs this before default-priority subscribers. Only a position-0 event for this
     * classroom updates the screen: an ended class is refreshed from the server for no_show, any
     * other state is redrawn locally.
     */
    @Subscribe(priority = 1)
    public void onEvent(PositionedCourse pCourse){


        if(pCourse.position == 0 &&pCourse.course.getClassroom_id().equals(courseInfo.getClassroom_id())){
            Log.i("FragmentMainCourseInfo", "need update current frament ui ,current model classroomid");
            if(courseInfo.getClass_state()==MainCourseInfo.CLASS_STATE_END){
                refreshCourseInfoFromServer();
            }else{
                updateViews();
            }
        }

        // While the download dialog shows, delivery stops here for every event, matching or not,
        // so lower-priority subscribers miss it.
        if(downloadView!=null&& downloadView.isShowing()){
            EventBus.getDefault().cancelEventDelivery(pCourse);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions turns the result into onPermissionsGranted or onPermissionsDenied with
        // the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // updateViews resets the counts to 0, so the lines after it restore the cached preview
        // count and review count.
        courseInfo.updateClassStateWithoutTimer();
        updateViews();
        if(previewResult!=null){
            binding.previewCardView.setPracticeCount(previewResult.getPreviewNum());
        }

        ReviewManager.ReviewGroup group = ReviewManager.getInstance().getGroupByKey(courseInfo.getClassroom_id());
        if(group!=null){
            binding.reviewCardView.setReviewState(true, group.reviewNum);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.i("FragmentMainCourseInfo", "onSaveInstanceState");
        // Read back under the same key in onCreateView.
        outState.putParcelable("courseInfo", courseInfo);
    }

    /**
     * Requests the preview for this course's level, unit, lesson, type and start time and the
     * current student. On success the word row is emptied before showPreviewWords, so repeated
     * fetches do not stack words; needPlayerSound is true only after a preview card tap.
     */
    private void fetchPreview(boolean needPlayerSound){
        ApiServices.getBaseItemService().getPreviewInfo(
                courseInfo.getLevel(),courseInfo.getReal_unit(),
                courseInfo.getLesson(), courseInfo.getCourse_type(),
                UserManager.getInstance().getStudentId(), String.valueOf(courseInfo.getStart_time()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if(response.isSuccessfull()){
                        BaseApi.dismissIfShowing(activity.progressDialog);
                        previewResult = response.getResult();
                        binding.previewCardView.setPracticeCount(previewResult.getPreviewNum());
                        binding.wordLayout.removeAllViews();
                        showPreviewWords();
                        if(needPlayerSound){
                            checkAudioAndStartPreview();
                        }
                    }else{
                        ToastUtils.showToast(response.getTipsMessage());
                        BaseApi.dismissIfShowing(activity.progressDialog);
                    }
                }, e->{
                    BaseApi.dismissIfShowing(activity.progressDialog);
                });
    }

    /**
     * ReviewManager loads the group for this classroom; in onGroupKeyReady the group is read back
     * to set the review count, and needCheckAudio is true only after a review card tap. The other
     * two callbacks do nothing.
     */
    private void fetchReviewStatus(boolean needCheckAudio){

        ReviewManager.getInstance().initReviewByKey(courseInfo.getClassroom_id(), new ReviewManager.ReviewCallback() {
            @Override
            public void onGroupKeyReady(String key) {
                ReviewManager.ReviewGroup group = ReviewManager.getInstance().getGroupByKey(courseInfo.getClassroom_id());
                binding.reviewCardView.setReviewState(true, group.reviewNum);
                Log.i("FragmentMainCourseInfo", " current review num : "+group.reviewNum);
                if(needCheckAudio){
                    checkAudioAndStartReview();
                }
            }

            @Override
            public void onGroupReady(int reviewNum, int reviewStarNum, int totalStar, int starPercent) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }
        });
    }

    private void startClass(ClassroomBean classBean) {

        Log.i("MainCourseInfo", "startClass...");

        Intent intent = new Intent(activity, InCourseActivity.class);
        intent.putExtra("courseInfo", classBean);
        intent.putExtra("diffTime", BelrotecApplication.getInstance().getAppState().getServerTimeOffset());
        activity.startActivity(intent);

        // The join is cancelled once the class activity has been started.
        JoinClassManager.getInstance().cancelJoin();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        // Codes match the requests: 24 preview, 23 review, 22 join. Permissions are checked again
        // because perms may hold only part of what was asked.
        if( 24 == requestCode){
            if( hasAudioPermission() ) {
                startPreviewActivity();
            }
        }else if( 23 == requestCode ){
            if( hasAudioPermission() )
                startReviewActivity();
        }else if(22 == requestCode){

            if(hasAllPermissions()&&courseInfo!=null){

                // The callback is set again before loading, as in the class-card path.
                registerJoinClassCallbacks();

                JoinClassManager.getInstance().loadCourseWare(String.valueOf(courseInfo.getStart_time()), courseInfo.getCourse_type());

            }
        }
    }

    /**
     * Dismisses any showing popup, clears old listeners and sets an untitled Yes/No message with
     * priority 1, but does not show it; callers adjust it and call show. Because the priority is
     * 1, the priority-0 guard in onNotEnoughStorage and onNotWifi lets a later notice replace it.
     */
    private void showConfirmDialog(int resId, int yesId, int noId) {
        BaseApi.dismissIfShowing(popupDialog);

        popupDialog.clearListeners();
        popupDialog.setContent("", activity.getString(resId));

        popupDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYesNo);
        popupDialog.setButtonTexts(activity.getString(yesId), activity.getString(noId));
        popupDialog.setImage(PopupDialog.ePopupDialogImage.ePopupDialogBonnyCry);
        popupDialog.setPriority(1);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        // Only permanently denied permissions lead to the settings dialog; an ordinary denial does
        // nothing and a later tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(FragmentMainCourseInfo.this, perms)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(FragmentMainCourseInfo.this);
            builder.setTitle(getString(R.string.permission_rationale_ask_again, getPermissionNames(perms)));
            builder.setRationale(R.string.permission_rationale_title);
            builder.setPositiveButton(R.string.permission_rationale_positive_text);
            builder.setNegativeButton(R.string.cancel);
            builder.build().show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    /**
     * Inner view for one preview word; its layout is inflated into itself and attached, and
     * setWord fills the title text.
     */
    class WordItemView extends ConstraintLayout{
        private TextView titleView;

        public WordItemView(Context context) {
            super(context);

            initView(context);
        }

        private void initView(Context context){
            LayoutInflater.from(context).inflate(R.layout.layout_maincourseinfo_words, this,true);
            titleView = findViewById(R.id.title_textview);
        }

        public void setWord(String word){
            titleView.setText(word);
        }
    }

    @Subscribe
    public void onEvent(ValueHolder v){
        // A value of 0 refetches preview data, any other value refetches review status; both pass
        // false, so neither opens an activity.
        if(v.value ==0){
            fetchPreview(false);
        }else{
            fetchReviewStatus(false);
        }
    }

    /**
     * Names only the permissions not yet granted, joined by a full-width comma; index counts
     * appended names so the separator never leads. Example: audio granted, camera and storage
     * missing gives the camera and storage names with one comma.
     */
    private String getPermissionNames(List<String> perms) {
        StringBuilder permNames = new StringBuilder();
        int index = 0;
        for (String perm : perms) {
            if(EasyPermissions.hasPermissions(BelrotecApplication.getInstance(),perm))
                continue;

            if(index>0)
                permNames.append("，");
            if (TextUtils.equals(perm, Manifest.permission.RECORD_AUDIO)) {
                permNames.append(getString(R.string.permission_audio_recording));
            } else if (TextUtils.equals(perm, Manifest.permission.CAMERA)) {
                permNames.append(getString(R.string.permission_camera));
            } else if (TextUtils.equals(perm, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permNames.append(getString(R.string.permission_storage));
            }

            index++;
        }

        return permNames.toString();
    }


    /**
     * onCreateView always reassigns courseInfo from app state or saved state, so a value set here
     * before view creation does not survive it.
     */
    public void setCourseInfo(MainCourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    /**
     * Shows at most the first three entries; every item after the first gets a 10dp left margin.
     */
    private void showWordList(List<PreviewResult.PreviewBean.WordsAndOthersBean> words){
        LinkedList<PreviewResult.PreviewBean.WordsAndOthersBean> list = new LinkedList<>();
        if(words.size()>3){
            words = words.subList(0, 3);
        }

        for(int i=0;i<words.size();i++){
            WordItemView word = new WordItemView(getContext());
            PreviewResult.PreviewBean.WordsAndOthersBean w = words.get(i);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if(i!=0){
                layoutParams.leftMargin = DpUtils.dpToPx(10.0F);
            }

            word.setWord(w.getEnContent());

            word.setLayoutParams(layoutParams);
            binding.wordLayout.addView(word);
        }
    }

}
