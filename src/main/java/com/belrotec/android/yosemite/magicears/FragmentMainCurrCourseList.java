/*
 * Shows the signed-in user's current course timetable in a pull-to-refresh list, keeps it
 * refreshed, and drives joining a class. A full load runs fetchUserInfo and then fetchCourseList,
 * guarded by the loading flag and ending in showLoadResult, which may show a booking tip or a
 * one-time entrance popup that opens a web page. While the user is signed in, a handler timer
 * repeats the load every three minutes. Row clicks and course-state events from EventBus open
 * course details, show a teacher certificate or start the join flow, in which JoinClassManager
 * loads courseware and InCourseActivity is launched once a classroom is ready. One shared
 * PopupDialog serves both join prompts (priority 0) and download prompts (priority 1), and
 * download callbacks do not replace a join prompt that is showing.
 */
package com.belrotec.android.yosemite.magicears;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.DialogAction;
import com.belrotec.android.yosemite.base.DialogReceiver;
import com.belrotec.android.yosemite.base.BelrotecBroadcastReceiver;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.base.easypermissions.AppSettingsDialog;
import com.belrotec.android.yosemite.base.easypermissions.EasyPermissions;
import com.belrotec.android.yosemite.base.lrecyclerview.interfaces.OnItemClickListener;
import com.belrotec.android.yosemite.base.lrecyclerview.interfaces.OnLoadMoreListener;
import com.belrotec.android.yosemite.base.lrecyclerview.interfaces.OnRefreshListener;
import com.belrotec.android.yosemite.base.lrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.belrotec.android.yosemite.base.videoplayer.DisplayUtils;
import com.belrotec.android.yosemite.databinding.FragmentMainCourseListBinding;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfoListBean;
import com.belrotec.android.yosemite.magicears.beans.TeacherCertificateBeans;
import com.belrotec.android.yosemite.magicears.download.SilentDownloadManager;
import com.belrotec.android.yosemite.managers.JoinClassManager;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.CourseTrigger;
import com.belrotec.android.yosemite.models.beans.CourseWarePackageBean;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.ui.DownloadDialog;
import com.belrotec.android.yosemite.ui.EditUserInfo.RecyclerViewSpacesItemDecoration;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.MainTabFragment;
import com.belrotec.android.yosemite.ui.incourse.InCourseActivity;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.utils.MathUtils;
import com.belrotec.android.yosemite.utils.SpUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for login changes and for EasyPermissions results; the permission callbacks are reached
 * through the forwarding in onRequestPermissionsResult.
 */
public class FragmentMainCurrCourseList extends MainTabFragment
                                        implements UserManager.LoginStateListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    private static final String TAG = "FragmentMainCurrCourseList";

    private FragmentMainCourseListBinding binding;
    private MainCourseListAdapter courseAdapter;
    private LRecyclerViewAdapter recyclerAdapter;

    private PopupDialog popupDialog;
    private DownloadDialog courseWareDialog;
    private BookTipsDialog joinTipsDialog;
    private BonnyDialog wdDialog;

    /**
     * Course that joinClass and the permission callback act on. Row clicks and start-state events
     * set it, and it is cleared when that course ends while its join prompt is open.
     */
    private MainCourseInfo selectedCourse;
    /**
     * Set in onClassroomReady and handed to InCourseActivity by startClass.
     */
    private ClassroomBean classroom;

    private final Handler handler = new Handler();
    /**
     * True from the start of a load until showLoadResult or finishRefreshDelayed clears it.
     * loadCourseList and reloadCourseList both return early while it is set, so these paths never
     * overlap.
     */
    private boolean loading = false;
    /**
     * Kind of the latest load started through loadCourseList; shouldShowWd allows the entrance
     * popup only for resume and login loads.
     */
    private int requestType;
    private View headerView;
    private LinearLayout emptyView;
    private TextView emptyText;
    private ImageView bannerView;
    /**
     * An empty value keeps the entrance popup from showing; logout clears it.
     */
    private String popupUrl;
    private String popupImgUrl;
    /**
     * Also gates the list exposure trace in showLoadResult.
     */
    private int showType; //起点1为横幅广告，起点2为app内置按钮
    private BelrotecBroadcastReceiver uploadReceiver;
    /**
     * Set by the upload broadcast and consumed in the next onResume.
     */
    private boolean uploadPending;
    /**
     * Blocks the entrance popup between onPause and onResume.
     */
    private boolean paused;
    /**
     * All three must be granted before joinClass starts loading courseware.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Each flag limits its trace event to once per login; onLoginStateChanged resets all four on
     * logout.
     */
    private boolean listTraceSent = false;
    private boolean popupTraceSent = false;
    private boolean bannerTraceSent = false;
    private boolean buttonTraceSent = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main_course_list, container, false);

        // Removed again in onDestroyView, so a login change only reaches a live view.
        UserManager.getInstance().addLoginListener(this);
        courseAdapter = new MainCourseListAdapter(getContext());
        // Spacing per side in pixels: the only gap is 16dp below each item.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("right_decoration", 0);
        map.put("left_decoration", 0);
        map.put("top_decoration", MathUtils.dpToPx(0.0F));
        map.put("bottom_decoration", MathUtils.dpToPx(16.0F));
        binding.courseList.addItemDecoration(new RecyclerViewSpacesItemDecoration(map));
        binding.courseList.setHasFixedSize(true);
        binding.courseList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh and load-more both run reloadCourseList; the flag is only logged, so
        // both re-request the whole timetable.
        binding.courseList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadCourseList(false);
            }
        });
        binding.courseList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                reloadCourseList(true);
            }
        });
        // Handles clicks on child views inside a row. selectedCourse is recorded first because
        // joinClass reads it rather than taking a parameter.
        courseAdapter.setOnItemClickListener(new MainCourseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                MainCourseInfo course = courseAdapter.getCourse(position);
                selectedCourse = course;
                if (view.getId() == R.id.btnJoin) {
                    joinClass();
                } else if (view.getId() == R.id.teacherName || view.getId() == R.id.icon_image) {
                    //显示教师国际认证证书
                    showTeacherCertificate(course);
                } else if (view.getId() == R.id.downloadState) {
                    // The position refers to the list handed to SilentDownloadManager through
                    // setCourseList, the same timetable the adapter shows.
                    SilentDownloadManager.getInstance().clickItem(position);
                }
            }
        });

        recyclerAdapter = new LRecyclerViewAdapter(courseAdapter);
        // Click on the row itself, outside the child views, opens the course details in
        // MainActivity.
        recyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedCourse = courseAdapter.getCourse(position);
                MainCourseInfo course = courseAdapter.getCourse(position);
                if (course != null) {
                    ((MainActivity) activity).openCourseInfo(position, course);
                }
            }
        });

        binding.courseList.setAdapter(recyclerAdapter);
        // Reusing the updated holder lets the payload updates from onEvent rebind a row in place
        // instead of cross-fading it into a new holder.
        binding.courseList.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        });

        // Passes 4, which matches no REQUEST_TYPE constant, so a retry load never triggers the
        // entrance popup in shouldShowWd.
        binding.refreshFailedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCourseData(4);
            }
        });

        // One dialog instance is reused for every join prompt and download prompt;
        // showJoinTipsDialog and showRetryDialog reconfigure it each time.
        popupDialog = new PopupDialog(activity);

        // Shows join-time download progress; hideCourseInfo is applied once here.
        courseWareDialog = new DownloadDialog(activity);
        courseWareDialog.hideCourseInfo();
        setJoinClassListener();
        setSilentDownloadListener();

        // Needed for onEvent to receive PositionedCourse posts; unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        uploadPending = false;
        registerUploadReceiver();
        ViewGroup.LayoutParams layoutParams = binding.wdButton.getLayoutParams();
        // The floating button is a square scaled from a 384-px size on a 1440-px-wide screen; on a
        // 1080-px screen it becomes 1080 / 1440 * 384 = 288 px.
        layoutParams.height = layoutParams.width = (int) (DisplayUtils.getScreenWidth(activity) / 1440f * 384);
        binding.wdButton.setLayoutParams(layoutParams);
        binding.wdButton.setVisibility(View.GONE);
        // The header scrolls with the list and holds the empty-state view and the banner, so both
        // sit above the first course row.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.wd_header_view, binding.courseList, false);
        emptyView = headerView.findViewById(R.id.ll_list_empty);
        emptyText = headerView.findViewById(R.id.courseListEmptyText);
        bannerView = headerView.findViewById(R.id.iv_header);
        bannerView.setVisibility(View.GONE);
        recyclerAdapter.addHeaderView(headerView);

        // Entrances are also fetched again on every login in onLoginStateChanged.
        fetchTriggers();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Undoes each registration made in onCreateView. The timer stop keeps refreshRunnable from
        // touching the destroyed view.
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
        UserManager.getInstance().removeLoginListener(this);
        BaseApi.dismissIfShowing(activity.progressDialog);

        clearJoinClassListener();
        clearSilentDownloadListener();
        stopRefreshTimer();
        // Pairs with registerReceiver in registerUploadReceiver.
        getActivity().unregisterReceiver(uploadReceiver);
        BaseApi.dismissIfShowing(popupDialog);
        if (courseWareDialog != null && courseWareDialog.isShowing()) {
            courseWareDialog.close();
        }

    }

    /**
     * Receives row-level updates for a course. The position field is passed as the
     * notifyItemChanged payload, and only the value 0 can open a prompt or remove the row.
     */
    @Subscribe(priority = 0)
    public void onEvent(PositionedCourse positionedCourse) {
        // Events for courses no longer in the adapter are ignored.
        int pos = courseAdapter.indexOfCourse(positionedCourse.course);
        if (pos < 0 || pos >= courseAdapter.getItemCount()) return;

        courseAdapter.notifyItemChanged(pos, positionedCourse.position);

        if (positionedCourse.position == 0) {
            // Pre-enter and started courses prompt the user to join; ended courses are dropped
            // from the list.
            if (positionedCourse.course.getClass_state() == MainCourseInfo.CLASS_STATE_PRE_ENTER
                    || positionedCourse.course.getClass_state() == MainCourseInfo.CLASS_STATE_START) {

                selectedCourse = positionedCourse.course;
                Log.d("FragmentMainCurrCourseList", "showJoinTips：courseId=" + selectedCourse.getClassroom_id());
                // A booking tip that is still open is closed before the join prompt replaces it.
                BaseApi.dismissIfShowing(joinTipsDialog);
                // While the join download dialog is visible, no join prompt is shown, but
                // selectedCourse is already switched to this course.
                if (courseWareDialog != null && courseWareDialog.isShowing()) {
                    return;
                }

                if (positionedCourse.course.getClass_state() == MainCourseInfo.CLASS_STATE_PRE_ENTER) {
                    showJoinTipsDialog(R.string.notice_pre_join,
                            R.string.courseware_download_success_enter,
                            R.string.cancel);
                } else {
                    showJoinTipsDialog(R.string.notice_join,
                            R.string.courseware_download_success_enter,
                            R.string.cancel);
                }
                // The prompt's confirm button runs joinClass on selectedCourse, which was just set
                // to this course.
                popupDialog.setYesListener(new DialogReceiver() {
                    @Override
                    public void onDialog(Dialog dlg) {
                        joinClass();
                    }
                });
                popupDialog.show();
            } else if (positionedCourse.course.getClass_state() == MainCourseInfo.CLASS_STATE_END) {
                // Only the join prompt for this exact course is closed, detected by priority 0, so
                // a download prompt or another course's prompt stays up.
                if (selectedCourse == positionedCourse.course && BaseApi.isDialogShowing(popupDialog) && popupDialog.getPriorityValue() == 0) {
                    BaseApi.dismissIfShowing(popupDialog);
                    selectedCourse = null;
                }
                courseAdapter.removeAt(pos);
                // After removal, the course object itself is posted on EventBus when
                // AppHelper.isSuccessCode accepts its course type.
                if (AppHelper.isSuccessCode(positionedCourse.course.getCourse_type())) {
                    EventBus.getDefault().post(positionedCourse.course);
                }
                // Removing the last row shows the empty view and disables load-more.
                updateEmptyView();
            }
        }
    }

    /**
     * Final step of the loadCourseList path for both outcomes. On success the list is made visible
     * again after refreshCourseData hid it; on failure the retry view is shown instead.
     */
    private void showLoadResult(boolean success) {
        BaseApi.dismissIfShowing(activity.progressDialog);
        if (success) {
            binding.courseList.setVisibility(View.VISIBLE);
            // May open the booking tip or, failing that, the entrance popup.
            showNotifyDialog();
        } else {
            binding.courseListFailed.setVisibility(View.VISIBLE);
        }
        // Sent once per login, and only when the banner entrance type is active.
        if (showType == 1 && !listTraceSent) {
            TraceHelper.getInstance().trackBeanEntranceExpose(2);
            listTraceSent = true;
        }
        loading = false;
    }

    /**
     * Reposts itself before refreshing, so the timer keeps ticking every 180000 ms even when the
     * refresh returns early because a load is running.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(refreshRunnable, REFRESH_INTERVAL);
            refreshCourseData(REQUEST_TYPE_AUTO);
        }
    };

    /**
     * Starts a full load. Returns early when one is running, in which case the running load's
     * showLoadResult restores the list view.
     */
    private void loadCourseList(int type) {
        if (loading) return;
        loading = true;
        requestType = type;

        if (!activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }
        // Login loads wait 500 ms before requesting user info; other types request at once.
        if (type == REQUEST_TYPE_LOGIN) {
            handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fetchUserInfo();
                                    }
                                }
            ,500);
        } else {
            fetchUserInfo();
        }

    }

    /**
     * Hides the list and both status views, then either clears all course state when signed out or
     * starts a load and restarts the timer when signed in.
     */
    private void refreshCourseData(int type) {
        binding.courseList.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.GONE);
        binding.courseListFailed.setVisibility(View.GONE);
        if (!UserManager.getInstance().isLoggedIn()) {
            courseAdapter.clearCourses();
            SilentDownloadManager.getInstance().clearCourseList();
            // Closing the join download dialog here assumes courseWareDialog was created in
            // onCreateView.
            courseWareDialog.close();
            stopRefreshTimer();
        } else {
            loadCourseList(type);
            // Restarting means the next automatic refresh comes a full interval after this one; a
            // resume at minute 2 pushes the next tick to minute 5.
            startRefreshTimer();

            // Tags crash reports with the current user id.
            CrashReport.setUserId(String.valueOf(UserManager.getInstance().getUserId()));
        }
    }

    private void startRefreshTimer() {
        // Removing first keeps at most one pending refreshRunnable on the handler.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, REFRESH_INTERVAL);
    }

    private void stopRefreshTimer(){
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Pull-to-refresh path. It skips user info and ends with finishRefreshDelayed, so it never
     * shows the booking tip or entrance popup and never changes list visibility.
     */
    private void reloadCourseList(boolean bUp) {
        if (loading) {
            // Ends the refresh spinner at once when another load is running.
            binding.courseList.refreshComplete(0);
            return;
        }
        loading = true;
        Log.i("edu_app", "getCourselistCall bUp: " + bUp);

        if (!activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }
        ApiServices.getBaseItemService()
                .getMainCourseList(0, 0, 0L)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A ServerException thrown inside the success consumer is routed by RxJava to
                    // the error consumer below.
                    if (response.isSuccessfull()) {
                        Log.d("edu_app", "getCourselistCall onSuccess ");
                        emptyText.setText(R.string.course_list_empty_tips);
                        MainCourseInfoListBean courses = response.getResult();
                        // Server-side time data from the timetable is synced into the app state
                        // before class states are checked.
                        BelrotecApplication.getInstance().getAppState().syncMainCourseTime(courses);
                        courseAdapter.setCourses(courses.getCurrentTimetable());
                        // checkClassState runs on every course after the list is handed to the
                        // adapter and the download manager.
                        for (int i = 0; i < response.getResult().getCurrentTimetable().size(); i++) {
                            response.getResult().getCurrentTimetable().get(i).checkClassState();
                        }
                        SilentDownloadManager.getInstance().setCourseList(courses.getCurrentTimetable());
                        // Background downloads start only while no join download dialog is open,
                        // so the two downloads do not run side by side.
                        if (courseWareDialog == null || !courseWareDialog.isShowing()) {
                            SilentDownloadManager.getInstance().downloadAll(true);
                        }
                        updateEmptyView();
                        finishRefreshDelayed();
                    } else if (response.getCode() == 2005) {
                        Log.d("edu_app", "notAllowAudition");
                        //不可见试听课
                        courseAdapter.setCourses(new ArrayList<>());
                        emptyText.setText(R.string.course_list_audition_tips);
                        updateEmptyView();
                        finishRefreshDelayed();
                    } else {
                        throw new ServerException(response);
                    }
                }, error -> {
                    Log.d("edu_app", "getCourselistCall onFailure: " + error.getMessage());
                    NetworkErrorHandler.handleError(error);
                    finishRefreshDelayed();
                });

    }
    /**
     * Second step of the loadCourseList path, reached only after fetchUserInfo succeeds. It
     * handles the response like reloadCourseList but finishes through showLoadResult.
     */
    private void fetchCourseList() {
        Log.d("edu_app", "getCourselistCall");
        ApiServices.getBaseItemService()
                .getMainCourseList(0, 0, 0L)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessfull()) {
                        Log.d("edu_app", "getCourselistCall onSuccess ");
                        emptyText.setText(R.string.course_list_empty_tips);
                        BelrotecApplication.getInstance().getAppState().syncMainCourseTime(response.getResult());
                        courseAdapter.setCourses(response.getResult().getCurrentTimetable());
                        for (int i = 0; i < response.getResult().getCurrentTimetable().size(); i++) {
                            response.getResult().getCurrentTimetable().get(i).checkClassState();
                        }
                        SilentDownloadManager.getInstance().setCourseList(response.getResult().getCurrentTimetable());
                        if (courseWareDialog == null || !courseWareDialog.isShowing()) {
                            SilentDownloadManager.getInstance().downloadAll(true);
                        }
                        updateEmptyView();
                        showLoadResult(true);
                    } else if (response.getCode() == 2005) {
                        Log.d("edu_app", "notAllowAudition");
                        //不可见试听课
                        courseAdapter.setCourses(new ArrayList<>());
                        emptyText.setText(R.string.course_list_audition_tips);
                        updateEmptyView();
                        showLoadResult(true);
                    } else {
                        throw new ServerException(response);
                    }
                }, error -> {
                    Log.d("edu_app", "getCourselistCall onFailure: " + error.getMessage());
                    NetworkErrorHandler.handleError(error);
                    showLoadResult(false);
                });
    }

    /**
     * Waits REFRESH_DONE_DELAY (1000 ms) before closing the progress dialog, ending the spinner
     * and clearing loading; a pull during that second just completes immediately.
     */
    private void finishRefreshDelayed() {
        binding.courseList.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseApi.dismissIfShowing(activity.progressDialog);
                binding.courseList.refreshComplete(0);
                loading = false;
            }
        }, REFRESH_DONE_DELAY);
    }

    /**
     * courseAdapter counts only courses, not the header, so zero means the timetable is empty.
     */
    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(courseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
        // Load-more is disabled for an empty list, since it would only repeat the same request.
        binding.courseList.setLoadMoreEnabled(courseAdapter.getItemCount() != 0 ? true : false);
    }

    /**
     * Course ware download listeners.
     */
    private void clearJoinClassListener() {
        // Null detaches this fragment from the shared JoinClassManager; setJoinClassListener
        // attaches it again.
        JoinClassManager.getInstance().setProcessCallback(null);
    }

    /**
     * The receiver only sets uploadPending; the work happens in onResume. The action string comes
     * from resources and is used both for the filter and for the match.
     */
    private void registerUploadReceiver() {
        uploadReceiver = new BelrotecBroadcastReceiver(new BelrotecBroadcastReceiver.OnReceiveListener() {
            @Override
            public void onReceive(String action, Intent intent) {
                if (action.equals(FragmentMainCurrCourseList.this.getResources().getString(R.string.broadcast_upload))) {
                    Log.i("BelrotecBroadcastReceiver","receive broadcast");
                    uploadPending = true;
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(FragmentMainCurrCourseList.this.getResources().getString(R.string.broadcast_upload));
        getActivity().registerReceiver(uploadReceiver, filter);
    }

    /**
     * Installs this fragment's handler on JoinClassManager, which reports each stage of the join
     * flow: classroom lookup, courseware and code downloads, network and storage problems, and the
     * final classroom. Download stages update courseWareDialog only while it is showing.
     */
    private void setJoinClassListener(){
        JoinClassManager.getInstance().setProcessCallback(new JoinClassManager.JoinClassCallback() {
            @Override
            public void onClassroomReady(ClassroomBean classroomBean) {
                Log.i("JoinClassManager","getclassSuccess: ");
                // The classroom is stored before startClass, which reads it from the field.
                classroom = classroomBean;
                startClass();
            }

            @Override
            public void onGetClassroomFailed(String error) {
                Log.i("JoinClassManager","getClassFail: ");
                ToastUtils.showToast(error);
            }

            @Override
            public void onTeacherInfo(CourseWarePackageBean.TeacherDTO teacherDTO) {
                Log.i("JoinClassManager","getCoursewareSuccess: ");
            }

            @Override
            public void onGetCourseWareFailed(String error) {
                Log.i("JoinClassManager","getCourseWareFail: ");
                // Both courseware and check-info failures lead to the same retry prompt through
                // showCourseInfoFailed.
                showCourseInfoFailed();
            }

            @Override
            public void onCheckInfoSuccess() {
                Log.i("JoinClassManager","getCoursewareCheckInfoSuccess: ");

            }

            @Override
            public void onCheckInfoFailed(String error) {
                Log.i("JoinClassManager","getCourseWareCheckInfoFail: ");
                showCourseInfoFailed();
            }

            @Override
            public void onDownloadStart(AiCourseInfo aiCourseInfo) {
                Log.i("JoinClassManager","startDownloadcourseware: ");
                if (courseWareDialog != null) {
                    courseWareDialog.bindCourse(aiCourseInfo);
                }
            }

            @Override
            public void onCourseWareProgress(float progress, long totalLength, float speed) {
                Log.i("JoinClassManager","downloadcoursewareProcess: ");
                if (BaseApi.isDialogShowing(courseWareDialog)) {
                    // The third argument is false for courseware progress and true for code
                    // progress in onCodeProgress.
                    courseWareDialog.updateProgress(progress,totalLength,false);
                }
            }

            @Override
            public void onCourseWareDownloadError(String error) {
                Log.i("JoinClassManager","downloadCourseWareError: ");
                if (BaseApi.isDialogShowing(courseWareDialog)) {
                    courseWareDialog.showDownloadFailed(error);
                }
            }

            @Override
            public void onCourseWareDownloaded() {
                Log.i("JoinClassManager","downloadcoursewareSucess: ");
            }

            @Override
            public void onCodeProgress(float progress, long totalLength, float speed) {
                Log.i("JoinClassManager","downloadCodeProcess: ");
                if (BaseApi.isDialogShowing(courseWareDialog)) {
                    courseWareDialog.updateProgress(progress,totalLength,true);
                }

            }

            @Override
            public void onCodeDownloadError(String error) {
                Log.i("JoinClassManager","downloadCodeError: ");
                if (BaseApi.isDialogShowing(courseWareDialog)) {
                    courseWareDialog.showDownloadFailed(error);
                }
            }

            @Override
            public void onCodeDownloaded() {
                Log.i("JoinClassManager","downloadCodeSucess: ");
            }

            @Override
            public void onNotWifi(int downloadType) {
                // Shown unless a join prompt (priority 0) is already up; confirming retries the
                // interrupted download.
                if (!BaseApi.isDialogShowing(popupDialog) || popupDialog.getPriorityValue() != 0) {
                    //展示下载失败弹框
                    showRetryDialog(R.string.courseware_download_net_failed, R.string.ok, R.string.cancel);
                    popupDialog.setYesListener(new DialogReceiver() {
                        @Override
                        public void onDialog(Dialog dlg) {
                            JoinClassManager.getInstance().retryDownload();
                        }
                    });
                    popupDialog.show();
                }
            }

            @Override
            public void onNotEnoughStorage() {
                if (!BaseApi.isDialogShowing(popupDialog) || popupDialog.getPriorityValue() != 0) {
                    showRetryDialog(R.string.courseware_download_memory_failed, R.string.ok, R.string.cancel);
                    // Applied after showRetryDialog, which set a two-button style, so this prompt
                    // ends up with a single button and no listener.
                    popupDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYes);
                    popupDialog.show();
                }
            }

            @Override
            public void onFailed() {
                // Closes the progress dialog that onStart opened.
                BaseApi.dismissIfShowing(activity.progressDialog);
            }

            @Override
            public void onStart() {
                activity.progressDialog.show();
            }

            @Override
            public void onResourceProgress(float progress, long totalLength, float speed) {
            }

            @Override
            public void onCourseWarePrepared(){
                Log.i("JoinClassManager","coursewareComplete: ");
                // Closes the download dialog once courseware is ready; the classroom still arrives
                // separately through onClassroomReady.
                if (BaseApi.isDialogShowing(courseWareDialog)) {
                    courseWareDialog.hideDownloadAndDismiss();
                }
            }

            @Override
            public void onResourceDownloadError(String errorType) {}

            @Override
            public void onResourceDownloaded() {}

            @Override
            public void onAllDownloaded(){}
        });
    }

    /**
     * Opens the in-class screen with the classroom and the server time offset, then tells
     * JoinClassManager to cancel the join, once the activity start has been requested.
     */
    private void startClass() {
        Log.i("MainCourseInfo", "startClass...");
        Intent intent = new Intent(activity, InCourseActivity.class);
        intent.putExtra("courseInfo", classroom);
        intent.putExtra("diffTime", BelrotecApplication.getInstance().getAppState().getServerTimeOffset());
        activity.startActivity(intent);
        JoinClassManager.getInstance().cancelJoin();
    }

    private void clearSilentDownloadListener() {
        SilentDownloadManager.getInstance().setCallback(null);
    }

    /**
     * Handles prompts from the background courseware downloader. Most callbacks keep a join prompt
     * (priority 0) in place rather than replacing it with a download prompt.
     */
    private void setSilentDownloadListener() {
        SilentDownloadManager.getInstance().setCallback(new SilentDownloadManager.DownloadCallback() {
            @Override
            public void onWaitConfirm() {
                if (BaseApi.isDialogShowing(popupDialog) && popupDialog.getPriorityValue() == 0) {
                    // 等待确认的弹框已经显示，新的弹框不覆盖
                    return;
                }
                showRetryDialog(R.string.silent_download_net_mobile, R.string.ok, R.string.cancel);
                popupDialog.setYesListener(new DialogReceiver() {
                    @Override
                    public void onDialog(Dialog dlg) {
                        // Confirming allows downloads over mobile data; declining in the
                        // no-listener below turns that off.
                        SilentDownloadManager.getInstance().setMobileNetDownloadEnabled(true);
                    }
                });
                popupDialog.setNoListener(new DialogAction() {
                    @Override
                    public void onDialog(Dialog dlg) {
                        SilentDownloadManager.getInstance().setMobileNetDownloadEnabled(false);
                    }
                });
                popupDialog.show();
            }

            @Override
            public void onMobileNetChanged() {
                if (BaseApi.isDialogShowing(popupDialog) && popupDialog.getPriorityValue() == 0) {
                    // 等待确认的弹框已经显示，新的弹框不覆盖
                    return;
                }
                showRetryDialog(R.string.silent_download_net_change_mobile, R.string.ok, R.string.cancel);
                popupDialog.setYesListener(new DialogReceiver() {
                    @Override
                    public void onDialog(Dialog dlg) {
                        SilentDownloadManager.getInstance().setMobileNetDownloadEnabled(true);
                    }
                });
                popupDialog.setNoListener(new DialogAction() {
                    @Override
                    public void onDialog(Dialog dlg) {
                        SilentDownloadManager.getInstance().setMobileNetDownloadEnabled(false);
                    }
                });
                popupDialog.show();
            }

            @Override
            public void onDownloadError() {
                if (BaseApi.isDialogShowing(popupDialog) && popupDialog.getPriorityValue() == 0) {
                    // 等待确认的弹框已经显示，新的弹框不覆盖
                    return;
                }
                showRetryDialog(R.string.silent_download_error, R.string.silent_download_retry, R.string.cancel);
                popupDialog.setYesListener(new DialogReceiver() {
                    @Override
                    public void onDialog(Dialog dlg) {
                        // Retry resumes the background download; cancel stops it.
                        SilentDownloadManager.getInstance().resumeDownload(false);
                    }
                });
                popupDialog.setNoListener(new DialogAction() {
                    @Override
                    public void onDialog(Dialog dlg) {
                        SilentDownloadManager.getInstance().cancelDownload();
                    }
                });
                popupDialog.show();
            }

            @Override
            public void onStorageLow() {
                // Single-button storage warning, shown under the same priority-0 rule as the other
                // prompts.
                if (!BaseApi.isDialogShowing(popupDialog) || popupDialog.getPriorityValue() != 0) {
                    // 显示磁盘空间不足错误弹框
                    showRetryDialog(R.string.courseware_download_memory_failed, R.string.ok, R.string.cancel);
                    popupDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYes);
                    popupDialog.show();
                }
            }

            @Override
            public void onPrepareStart() {
                // A retry prompt (priority 1) is closed when a new download attempt starts; a join
                // prompt is left alone.
                if (BaseApi.isDialogShowing(popupDialog) && popupDialog.getPriorityValue() == 1) {
                    // 如果重试弹框已经显示，则隐藏
                    BaseApi.dismissIfShowing(popupDialog);
                }
            }
        });
    }



    /**
     * Starts the join flow for selectedCourse. Locked and pre-class states, and classes that are
     * over, only show a toast.
     */
    private void joinClass() {
        if (selectedCourse.getClass_state() == MainCourseInfo.CLASS_STATE_LOCK
                || selectedCourse.getClass_state() == MainCourseInfo.CLASS_STATE_PRE ) {
            ToastUtils.showToast(R.string.notice_cant_join);
            return;
        }

        if (selectedCourse.isClassOver()) {
            // 课堂已经结束
            ToastUtils.showToast(R.string.notice_class_over);
            return;
        }
        // Background downloads are cancelled before the join flow starts its own courseware load.
        SilentDownloadManager.getInstance().cancelDownload();
        if (hasPermissions()) {
            // Re-attaches this fragment's callback on the shared manager right before the load it
            // will report on.
            setJoinClassListener();
            JoinClassManager.getInstance().loadCourseWare(String.valueOf(selectedCourse.getStart_time()), selectedCourse.getCourse_type());
        } else {
            // Missing permissions are requested under RC_JOIN_CLASS. The rationale names only the
            // permissions not yet granted, and a grant resumes the load in onPermissionsGranted.
            String []permissionList;
            permissionList = REQUIRED_PERMISSIONS;
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_ask, permissionNames(Arrays.asList(permissionList))),
                    RC_JOIN_CLASS, permissionList);
        }
    }

    /**
     * Resets JoinClassManager and offers a retry prompt whose confirm button reloads courseware
     * for selectedCourse.
     */
    private void showCourseInfoFailed() {
        BaseApi.dismissIfShowing(activity.progressDialog);
        JoinClassManager.getInstance().reset();
        popupDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYes);
        showRetryDialog(R.string.courseinfo_get_failed, R.string.ok, R.string.cancel);
        popupDialog.setYesListener(new DialogReceiver() {
            @Override
            public void onDialog(Dialog dlg) {
                JoinClassManager.getInstance().loadCourseWare(String.valueOf(selectedCourse.getStart_time()), selectedCourse.getCourse_type());
            }
        });
        popupDialog.show();
    }

    /**
     * Configures, but does not show, the shared dialog as a join prompt with priority 0; callers
     * add the confirm listener and call show. Old listeners are cleared first so no earlier action
     * fires.
     */
    private void showJoinTipsDialog(int tips, int right, int left) {
        BaseApi.dismissIfShowing(popupDialog);
        popupDialog.clearListeners();
        popupDialog.setContent("", activity.getString(tips));
        popupDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYesNo);
        popupDialog.setButtonTexts(activity.getString(right), activity.getString(left));
        popupDialog.setImage(PopupDialog.ePopupDialogImage.ePopupDialogBonnySmile);
        popupDialog.setPriority(0);
    }

    /**
     * Same as showJoinTipsDialog but for download problems, with a crying image and priority 1,
     * which onPrepareStart may later dismiss.
     */
    private void showRetryDialog(int error, int right, int left) {
        BaseApi.dismissIfShowing(popupDialog);
        popupDialog.clearListeners();
        popupDialog.setContent("", activity.getString(error));
        popupDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYesNo);
        popupDialog.setButtonTexts(activity.getString(right), activity.getString(left));
        popupDialog.setImage(PopupDialog.ePopupDialogImage.ePopupDialogBonnyCry);
        popupDialog.setPriority(1);
    }



    /**
     * Stores popup fields even when no entrance is shown, so shouldShowWd can still use popupUrl.
     * With an empty entrance URL the banner and button are hidden; showType 1 shows the banner, 2
     * the floating button, any other value shows neither.
     */
    private void applyTrigger(CourseTrigger trigger) {
        // Returns early when the response has no trigger or the view has not been created yet.
        if (trigger == null || binding == null) return;
        Log.i(TAG, "popupUrl = " + trigger.vipMath.popupUrl + " ," + "buttonBannerUrl" + trigger.vipMath.buttonBannerUrl +
                " ," + "showType = " + trigger.vipMath.showType);
        popupUrl = trigger.vipMath.popupUrl;
        popupImgUrl = trigger.vipMath.popupImgUrl;
        showType = trigger.vipMath.showType;

        // Popup fields stay stored above; only the banner and button are hidden.
        if (TextUtils.isEmpty(trigger.vipMath.buttonBannerUrl)) {
            bannerView.setVisibility(View.GONE);
            binding.wdButton.setVisibility(View.GONE);
            return;
        }

        if (showType == 1) {
            showVipBanner(trigger);
        } else if (showType == 2){
            showVipButton(trigger);
        }
    }

    /**
     * Signed-out users get no entrances. A failed request is only logged, so both entrances stay
     * hidden until the next login or view creation.
     */
    private void fetchTriggers() {
        if (!UserManager.getInstance().isLoggedIn()) return;
        Log.i(TAG, "fetchTriggers start");

        ApiServices.getBaseItemService().getTriggers()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<CourseTrigger>>() {
                    @Override
                    public void accept(ApiResponse<CourseTrigger> courseTriggerApiResponse) throws Exception {
                        if (!courseTriggerApiResponse.isSuccessfull()) {
                            throw new ServerException(courseTriggerApiResponse);
                        }
                        CourseTrigger trigger = courseTriggerApiResponse.getResult();
                        applyTrigger(trigger);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Log.w(TAG, "fetchTriggers failed in courseList, entrances of wd will not be shown. fail message : " + e.getMessage());
                    }
                });
    }
    /**
     * Banner entrance inside the list header; the floating button is hidden while it shows.
     */
    private void showVipBanner(CourseTrigger trigger) {
        binding.wdButton.setVisibility(View.GONE);
        bannerView.setVisibility(View.VISIBLE);
        Glide.with(this).load(trigger.vipMath.bannerImgUrl)
                .transform(new RoundedCorners(BaseApi.dpToPx(getContext(), 20.0F))).into(bannerView);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebUrl(trigger.vipMath.buttonBannerUrl);

                // Reports value 7 to the server for a banner click; showWdDialog reports 6.
                saveWdShownType(7);

                // After one click, the banner is replaced by the floating button for the rest of
                // this view.
                showVipButton(trigger);

                if (!bannerTraceSent) {
                    TraceHelper.getInstance().onBeanEntranceClick(2);
                    bannerTraceSent = true;
                }
            }
        });
    }

    /**
     * Floating-button entrance; it opens the same URL as the banner.
     */
    private void showVipButton(CourseTrigger trigger) {
        bannerView.setVisibility(View.GONE);
        binding.wdButton.setVisibility(View.VISIBLE);
        Glide.with(this).load(trigger.vipMath.buttonImgUrl).into(binding.wdButton);
        binding.wdButton.setOnClickListener(view -> {
            openWebUrl(trigger.vipMath.buttonBannerUrl);
            if (!buttonTraceSent) {
                TraceHelper.getInstance().onBeanEntranceClick(3);
                buttonTraceSent = true;
            }

        });
        // The button exposure trace is sent once per login, whether the button came from the
        // trigger or from a banner click.
        if (!popupTraceSent) {
            TraceHelper.getInstance().trackBeanEntranceExpose(3);
            popupTraceSent = true;
        }
    }

    /**
     * The entrance popup needs a URL, a resumed fragment, a load started by resume or login, a
     * stored shown-flag of 0, and none of the four dialogs showing. A timer or retry load never
     * qualifies.
     */
    private boolean shouldShowWd() {
        return !TextUtils.isEmpty(popupUrl)
                && !paused
                && (requestType == REQUEST_TYPE_RESUME || requestType == REQUEST_TYPE_LOGIN)
                && SpUtils.getDefault().getInt(PREF_KEY_WD_DIALOG_SHOWN, 0) == 0
                && !(popupDialog != null && popupDialog.isShowing())
                && !(joinTipsDialog != null && joinTipsDialog.isShowing())
                && !(courseWareDialog != null && courseWareDialog.isShowing())
                && !(wdDialog != null && wdDialog.isShowing());
    }

    /**
     * The dialog is built once with the image URL current at that moment and then reused; each
     * call replaces its click listener.
     */
    private void showWdDialog() {
        if (wdDialog == null) {
            wdDialog = new BonnyDialog(activity, popupImgUrl);
        }
        wdDialog.setListener(new BonnyDialog.OnBonnyDialogListener() {
            @Override
            public void onBonnyClick(Dialog dialog) {
                TraceHelper.getInstance().onBeanEntranceClick(1);
                openWebUrl(popupUrl);
                dialog.dismiss();
            }

            @Override
            public void onCloseClick(Dialog dialog) {

            }
        });
        wdDialog.show();
        // Storing 1 makes shouldShowWd false from now on, so the popup appears at most once while
        // this preference keeps its value.
        SpUtils.getDefault().putInt(PREF_KEY_WD_DIALOG_SHOWN, 1);
        saveWdShownType(6);

        TraceHelper.getInstance().trackBeanEntranceExpose(1);
    }

    /**
     * Reports an entrance event for the current user. The result is only logged, and a failure is
     * not retried.
     */
    private void saveWdShownType(final int type) {
        ApiServices.getBaseItemService().saveVipLabel(type, UserManager.getInstance().getUserId())
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Consumer<ApiResponse>() {
                       @Override
                       public void accept(ApiResponse apiResponse) throws Exception {
                           if (!apiResponse.isSuccessfull()) {
                               throw new ServerException(apiResponse);
                           }
                           Log.i(TAG, "save wd shown type success ," + "type = " + type);
                       }
                   }, new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                           Log.i(TAG, "save wd shown type failed, " + "type = " + type + " , message is " + throwable.getMessage());
                       }
                   });
    }

    /**
     * Every change reloads the list with the login type. Logout also hides all entrances and
     * resets the trace flags, so the next login reports them again.
     */
    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        refreshCourseData(REQUEST_TYPE_LOGIN);
        if (isLoggedIn) {
            fetchTriggers();
        } else {
            popupUrl = "";
            bannerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            binding.wdButton.setVisibility(View.GONE);
            listTraceSent = false;
            popupTraceSent = false;
            bannerTraceSent = false;
            buttonTraceSent = false;
        }
    }

    /**
     * Opens the page inside MainActivity with a fixed title.
     */
    private void openWebUrl(String url) {
        ((MainActivity)activity).openWebPage(url, "奇趣课堂");
    }

    /**
     * Runs after each successful full load. The booking tip is shown only when it has not been
     * marked yet and getMainRemain is above 0; marking it first keeps it from repeating. In every
     * other case the entrance popup check runs instead.
     */
    private void showNotifyDialog() {
        UserManager userManager = UserManager.getInstance();
        if (!userManager.isBookTips()) {
            if (UserManager.getMainRemain()> 0) {
                userManager.setBookTips(true);
            } else {
                shouldShowWdAndShow();
                return;
            }
        } else {
            shouldShowWdAndShow();
            return;
        }

        // A prompt already on screen suppresses the booking tip, but the tip stays marked as
        // shown.
        if (BaseApi.isDialogShowing(popupDialog)) {
            return;
        }

        if (joinTipsDialog == null) {
            joinTipsDialog = new BookTipsDialog(activity);
        }

        // Operate type 0 selects tip 0; otherwise the login path selects tip 1 and any other case
        // tip 2.
        if (userManager.getOperateType() == 0) {
            joinTipsDialog.showTip(0);
        } else if (userManager.isLoginPath()) {
            // 首次登陆时显示上课须知
            joinTipsDialog.showTip(1);
        } else {
            joinTipsDialog.showTip(2);
        }
    }

    private void shouldShowWdAndShow() {
        if (shouldShowWd()) {
            showWdDialog();
        }
    }

    private boolean hasPermissions() {
            // Checks against the application context, so it works after the fragment is detached.
            return EasyPermissions.hasPermissions(BelrotecApplication.getInstance(), REQUIRED_PERMISSIONS);
    }

    /**
     * 申请音视频权限之后，会回调此方法
     *
     * @param requestCode 申请权限时传入的请求码
     * @param perms 已经申请成功的权限
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d("MainCourseInfo","onPermissionsGranted...requestCode:"+requestCode);
        // Other request codes are only logged. The course is loaded only if every required
        // permission is now held and a course is still selected.
        if (RC_JOIN_CLASS == requestCode) {
            Log.d("MainCourseInfo","onPermissionsGranted...gotoclass");
            if (hasPermissions() && selectedCourse != null) {
                setJoinClassListener();
                JoinClassManager.getInstance().loadCourseWare(String.valueOf(selectedCourse.getStart_time()), selectedCourse.getCourse_type());
            }
        }
    }
    /**
     * 申请音视频权限被拒绝之后回调的方法
     *
     * @param requestCode 申请权限时传入的请求码
     * @param perms 已经被拒绝的权限
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d("MainCourseInfo","onPermissionsDenied...requestCode:"+requestCode);
        // Only a permanent denial opens the system-settings dialog, which names the still-missing
        // permissions; an ordinary denial does nothing more.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setTitle(getString(R.string.permission_rationale_ask_again, permissionNames(perms)));
            builder.setRationale(R.string.permission_rationale_title);
            builder.setPositiveButton(R.string.permission_rationale_positive_text);
            builder.setNegativeButton(R.string.cancel);
            AppSettingsDialog dialog = builder.build();
            dialog.show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
            Log.d("MainCourseInfo","onRationaleAccepted...requestCode:"+requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
            Log.d("MainCourseInfo","onRationaleDenied...requestCode:"+requestCode);
    }
    /**
     * Builds a readable list of the permissions not yet granted, joined by a full-width comma.
     * With audio granted and camera and storage missing, it yields the camera and storage names
     * separated by one comma.
     */
    private String permissionNames(List<String> permissions) {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (String permission : permissions) {
            if (EasyPermissions.hasPermissions(BelrotecApplication.getInstance(), permission)) {
                continue;
            }
            if (index > 0) {
                sb.append("，");
            }
            if (TextUtils.equals(permission,Manifest.permission.RECORD_AUDIO)) {
                sb.append(getString(R.string.permission_audio_recording));
            } else if (TextUtils.equals(permission,Manifest.permission.CAMERA)) {
                sb.append(getString(R.string.permission_camera));
            } else if (TextUtils.equals(permission,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                sb.append(getString(R.string.permission_storage));
            }
            index++;
        }
        return sb.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read by shouldShowWd so the entrance popup never opens while the fragment is paused.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        Log.i(TAG, "FragmentMainCurrCourseList resume");
        // A pending upload broadcast is consumed once: the flag is cleared and local logging is
        // switched off.
        if (uploadPending) {
            Log.i(TAG,"start upload incourseLogs");
            uploadPending = false;
            AppHelper.setLocalLogEnabled(getContext(),false);
        }
        // Every resume starts a resume-type load, which restarts the refresh timer and may show
        // the entrance popup.
        refreshCourseData(REQUEST_TYPE_RESUME);
    }

    /**
     * Courses without a certificate ignore the click. Otherwise the certificate page opens titled
     * with the teacher's name when the server returns a non-empty URL.
     */
    private void showTeacherCertificate(MainCourseInfo courseInfo) {
        if (courseInfo.isCertificate()) {
            // 显示教师国际认证证书
            activity.progressDialog.show();
            ApiServices.getBaseItemService().getTeacherQualifyData(courseInfo.getClassroom_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        BaseApi.dismissIfShowing(activity.progressDialog);
                        if (response.isSuccessfull()) {
                            Log.d("edu_app", "getTeacherCerfiticate onSuccess ");
                            TeacherCertificateBeans result = response.getResult();
                            String url = result.getTeacherCertificateUrl();
                            if (!url.isEmpty()) {
                                ((MainActivity)activity).openGlobalWebPage(url, result.getTeacherName());
                            }
                        } else {
                            throw new ServerException(response);
                        }
                    }, error -> {
                        Log.d("edu_app", "getTeacherCerfiticate onFailure: " + error.getMessage());
                        BaseApi.dismissIfShowing(activity.progressDialog);
                        NetworkErrorHandler.handleError(error);
                    });
        }
    }

    /**
     * First step of the loadCourseList path: user info is applied before the timetable is fetched.
     * Failure ends the load through showLoadResult(false).
     */
    private void fetchUserInfo() {
        Log.d("edu_app", "getUserInfoCall");
        ApiServices.getBaseItemService().getUserInfo()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessfull()) {
                        Log.d("edu_app", "getUserInfoCall onSuccess ");
                        UserManager.getInstance().applyUserInfo(response.getResult());
                        fetchCourseList();
                    } else {
                        throw new ServerException(response);
                    }
                }, error -> {
                    Log.d("edu_app", "getUserInfoCall onFailure: " + error.getMessage());
                    NetworkErrorHandler.handleError(error);
                    showLoadResult(false);
                });
    }

    /**
     * Load kinds stored in requestType; the retry button uses 4, which is none of these.
     */
    private static final int REQUEST_TYPE_RESUME = 1;

    private static final int REQUEST_TYPE_AUTO = 2;

    private static final int REQUEST_TYPE_LOGIN = 3;

    /**
     * 3 * 60 * 1000 = 180000 ms between automatic refreshes.
     */
    private static final long REFRESH_INTERVAL = 3 * 60 * 1000; // 3分钟定时刷新一次

    /**
     * Delay in ms before finishRefreshDelayed closes the spinner and clears loading.
     */
    private static final long REFRESH_DONE_DELAY = 1000;
    /**
     * Request code matched in onPermissionsGranted to resume joining.
     */
    private static final int RC_JOIN_CLASS = 22;


    /**
     * Preference key read by shouldShowWd and set to 1 by showWdDialog.
     */
    private static final String PREF_KEY_WD_DIALOG_SHOWN = "wd_show";

}
