/*
 * Shows a course list in a refreshable, pageable RecyclerView backed by MainCourseListAdapter.
 * refreshView runs on creation, on login changes and on retry: it hides every result view and,
 * when logged in, runs fetchCourseList under the activity's progress dialog, which replaces the
 * list and then reveals either the list or the failure view. Pull to refresh and load more go
 * through loadCourses instead, which replaces or appends rows and ends the indicator after a
 * delay. Courses posted on EventBus are prepended, and clicks on parts of a row open a report, a
 * teacher certificate, a rating dialog or the course details.
 */
package com.belrotec.android.yosemite.magicears;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.dialog.PriorityDialog;
import com.belrotec.android.yosemite.base.lrecyclerview.interfaces.OnItemClickListener;
import com.belrotec.android.yosemite.base.lrecyclerview.interfaces.OnLoadMoreListener;
import com.belrotec.android.yosemite.base.lrecyclerview.interfaces.OnRefreshListener;
import com.belrotec.android.yosemite.base.lrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.belrotec.android.yosemite.databinding.FragmentMainCourseListBinding;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfoListBean;
import com.belrotec.android.yosemite.magicears.beans.TeacherCertificateBeans;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.ui.EditUserInfo.RecyclerViewSpacesItemDecoration;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.MainTabFragment;
import com.belrotec.android.yosemite.ui.landdialog.BaseDialogFragment;
import com.belrotec.android.yosemite.ui.landdialog.RateDialogFragment;
import com.belrotec.android.yosemite.utils.MathUtils;
import com.belrotec.magicears.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FragmentMainOverCourseList extends MainTabFragment
    implements UserManager.LoginStateListener {

  private LRecyclerViewAdapter recyclerAdapter;
  private FragmentMainCourseListBinding binding;
  private MainCourseListAdapter courseAdapter;

  /**
   * Only the success path reveals the list, which refreshView left INVISIBLE. On failure the list
   * stays hidden and the retry view shows.
   */
  private void showListResult(boolean loaded) {
    BaseApi.dismissIfShowing(this.activity.progressDialog);
    if (loaded) {
      binding.courseList.setVisibility(View.VISIBLE);
    } else {
      binding.courseListFailed.setVisibility(View.VISIBLE);
    }
  }

  /**
   * When bUp is true the call loads more: it sends the adapter's last start time as the cursor
   * with 1 as the second argument, and the result is appended. When false it sends 0 and 0 and the
   * result replaces the list, as a pull to refresh does.
   */
  private void loadCourses(boolean bUp) {
    Log.i("coursehub", "getCourselistCall bUp: " + bUp);
    long lastStartTime = 0;
    if (bUp) {
      lastStartTime = courseAdapter.getLastStartTime();
    }

    // The dialog is shown only if it is not already up, so overlapping calls do not stack shows.
    if (!activity.progressDialog.isShowing())
      activity.progressDialog.show();

    ApiServices.getBaseItemService().getMainCourseList(1, bUp ? 1 : 0, lastStartTime)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> {
          // A throw inside the success consumer makes RxJava dispose the stream and hand the
          // exception to the error consumer below. Server-side failures therefore get the same
          // handling as network errors.
          if (!response.isSuccessfull()) {
            throw new ServerException(response);
          }
          Log.d("coursehub", "getCourselistCall onSuccess ");
          MainCourseInfoListBean mainCourseInfoListBean=response.getResult();
          // App state is synced from the response before the adapter changes.
          BelrotecApplication.getInstance().getAppState().syncMainCourseTime(mainCourseInfoListBean);
          if(bUp){
            courseAdapter.getItemCount();
            courseAdapter.appendCourses(response.getResult().getCurrentTimetable());
            for(int i=0;i<response.getResult().getCurrentTimetable().size();i++) {
              // checkClassState runs on each course after the list has been handed to the adapter.
              // The loop is the same in both branches.
              response.getResult().getCurrentTimetable().get(i).checkClassState();
            }
          }else {
            courseAdapter.setCourses(response.getResult().getCurrentTimetable());
              for(int i=0;i<response.getResult().getCurrentTimetable().size();i++){
                response.getResult().getCurrentTimetable().get(i).checkClassState();
              }
          }
          updateEmptyView();
          // Unlike fetchCourseList, this never changes whether the list or the failure view is
          // visible, so a failed refresh leaves the current rows on screen.
          finishRefreshDelayed();
        }, error -> {
          Log.d("coursehub", "getCourselistCall onFailure: " + error.getMessage());
          NetworkErrorHandler.handleError(error);
          finishRefreshDelayed();
        });
  }

  private void fetchCourseList() {
    Log.d("coursehub", "getCourselistCall");

    // Always requests with cursor 0 and replaces whatever the adapter held.
    ApiServices.getBaseItemService().getMainCourseList(1, 0, 0L)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> {
          if (!response.isSuccessfull()) {
            throw new ServerException(response);
          }
          Log.d("coursehub", "getCourselistCall onSuccess ");
          BelrotecApplication.getInstance().getAppState().syncMainCourseTime(response.getResult());
          courseAdapter.setCourses(response.getResult().getCurrentTimetable());
          for(int i=0;i<response.getResult().getCurrentTimetable().size();i++){
            response.getResult().getCurrentTimetable().get(i).checkClassState();
          }
          updateEmptyView();
         showListResult(true);
        }, error -> {
          Log.d("coursehub", "getCourselistCall onFailure: " + error.getMessage());
          NetworkErrorHandler.handleError(error);
          showListResult(false);

        });
  }

  /**
   * Wrap `fetchCourseList` by a `ProgressDialog`
   */
  private void fetchWithProgress() {
    if (!activity.progressDialog.isShowing())
      activity.progressDialog.show();
    fetchCourseList();
  }

  /**
   * Resets to a neutral state before loading: the list is invisible and the empty and failure
   * views are gone. When logged out, the adapter is cleared and no request is made, so none of the
   * three views becomes visible.
   */
  private void refreshView() {
    binding.courseList.setVisibility(View.INVISIBLE);
    binding.courseListEmpty.setVisibility(View.GONE);
    binding.courseListFailed.setVisibility(View.GONE);

    // If user does not login, do not try to fetch course list.
    if (!UserManager.getInstance().isLoggedIn()) {
      courseAdapter.clearCourses();
    } else {
      fetchWithProgress();
      // Tags Bugly crash reports with the current user id.
      CrashReport.setUserId(String.valueOf(UserManager.getInstance().getUserId()));
    }
  }

  /**
   * Runs on the main thread one second later, closing the progress dialog and ending the list's
   * refresh or load-more indicator.
   */
  private void finishRefreshDelayed() {
    binding.courseList.postDelayed(new Runnable() {
      @Override
      public void run() {
        BaseApi.dismissIfShowing(activity.progressDialog);
        binding.courseList.refreshComplete(0);
      }
    }, 1000L);

  }

  /**
   * Counts only the inner adapter, so only course rows decide whether the empty view shows.
   */
  private void updateEmptyView() {
    // Empty
    binding.courseListEmpty.setVisibility(courseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main_course_list, container, false);

    UserManager.getInstance().addLoginListener(this);

    courseAdapter = new MainCourseListAdapter(getContext());

    binding.wdButton.setVisibility(View.GONE);
    binding.courseListEmptyText.setText(R.string.over_course_list_empty_tips);

    // Spacing for RecyclerViewSpacesItemDecoration, keyed by side. Only a 16 dp bottom gap,
    // converted to pixels, separates the rows.
    HashMap<String, Integer> map = new HashMap<String, Integer>();
    map.put("right_decoration", 0);
    map.put("left_decoration", 0);
    map.put("top_decoration", MathUtils.dpToPx(0.0F));
    map.put("bottom_decoration", MathUtils.dpToPx(16.0F));
    binding.courseList.addItemDecoration(new RecyclerViewSpacesItemDecoration(map));
    binding.courseList.setHasFixedSize(true);
    binding.courseList.setLayoutManager(new LinearLayoutManager(getContext()));
    binding.courseList.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh() {
        loadCourses(false);
      }
    });

    binding.courseList.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        loadCourses(true);
      }
    });


    // Dispatches by the id of the clicked child view. Clicks on any other id are ignored here.
    courseAdapter.setOnItemClickListener(new MainCourseListAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position, View view) {
        MainCourseInfo course = courseAdapter.getCourse(position);
        if (view.getId() == R.id.btnReport) {
          showReport(course);
        } else if (view.getId() == R.id.teacherName || view.getId() == R.id.icon_image) {
          showTeacherCertificate(course);
        } else if (view.getId() == R.id.courseName) {
          // The start time is passed as a string, together with the course type and a fixed string
          // literal.
          BaseDialogFragment dialog = RateDialogFragment.newInstance(course.getStart_time() + "",
              course.getCourse_type(), "1034548");
          Log.i("FragmentMainOverCourseList", course.getStart_time() + " " + course.getCourse_type()
              + " " + course.getClassroom_id());
          dialog.showDialog(PriorityDialog.Timing.IN_QUEUE,
              getParentFragmentManager(), "");
        }
      }
    });

    recyclerAdapter = new LRecyclerViewAdapter(courseAdapter);
    // Whole-row clicks open the course details. Nothing opens if no course is found at that
    // position.
    recyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        MainCourseInfo course = courseAdapter.getCourse(position);
        if (course != null)
          ((MainActivity) activity).openCourseInfo(position, course);
      }
    });

    binding.courseList.setAdapter(recyclerAdapter);
    // Returning true lets change notifications rebind the same holder in place instead of
    // animating a second copy.
    binding.courseList.setItemAnimator(new DefaultItemAnimator() {
      @Override
      public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder holder) {
        return true;
      }
    });
    binding.refreshFailedButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        refreshView();
      }
    });

    refreshView();
    // Registered after the first refresh and paired with the unregister in onDestroyView.
    EventBus.getDefault().register(this);

    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
    UserManager.getInstance().removeLoginListener(this);
    // The dialog belongs to the activity, so it is closed here to keep it from staying up after
    // this view is gone.
    BaseApi.dismissIfShowing(this.activity.progressDialog);
  }
  @Subscribe
  public void onEvent(MainCourseInfo course) {
    // A posted course goes to the top of the list, and the empty view is recomputed because the
    // list may have been empty before.
    courseAdapter.addFirst(course);
    updateEmptyView();
  }

  @Override
  public void onLoginStateChanged(boolean loggedIn) {
    refreshView();
  }

  private void showTeacherCertificate(MainCourseInfo course) {
    // Only courses marked certified trigger a request. The dialog is dismissed first in both
    // outcomes, so a thrown ServerException cannot leave it showing.
    if (course.isCertificate()) {

      activity.progressDialog.show();
      ApiServices.getBaseItemService().getTeacherQualifyData(course.getClassroom_id())
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(response -> {
            BaseApi.dismissIfShowing(activity.progressDialog);

            if (!response.isSuccessfull()) {
              throw new ServerException(response);
            }
            Log.d("coursehub", "getTeacherCerfiticate onSuccess ");
            TeacherCertificateBeans certificateBeans = response.getResult();
            // An empty certificate url opens nothing.
            if (!certificateBeans.getTeacherCertificateUrl().isEmpty()) {
              ((MainActivity) activity).openGlobalWebPage(certificateBeans.getTeacherCertificateUrl(), certificateBeans.getTeacherName());
            }
          }, error -> {
            Log.d("coursehub", "getTeacherCerfiticate onFailure: " + error.getMessage());
            BaseApi.dismissIfShowing(activity.progressDialog);
            NetworkErrorHandler.handleError(error);
          });
    }
  }

  private void showReport(MainCourseInfo course) {
    // An empty report url opens nothing. Otherwise the report opens in the app's web page under
    // the report title.
    if (!course.getReport().isEmpty()) {
      ((MainActivity) activity).openGlobalWebPage(course.getReport(), activity.getString(R.string.course_report_title));
    }
  }
}
