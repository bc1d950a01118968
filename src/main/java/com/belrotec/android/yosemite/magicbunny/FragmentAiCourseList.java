/*
 * Shows the course list tab as a pull-to-refresh, load-more list whose source depends on login
 * state. Each resume or login change runs reloadCourses, which hides the list views, clears
 * courseAdapter and fetches either the public activity list or, when logged in, user info followed
 * by the first course page. Refresh and load-more go through loadCourses, which replaces or
 * appends pages keyed by the last course id and ends the refresh indicator after a delay. Item
 * clicks open pages through MainActivity, and the shared AiDataViewModel index triggers single-row
 * redraws.
 */
package com.belrotec.android.yosemite.magicbunny;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.lrecyclerview.interfaces.OnLoadMoreListener;
import com.belrotec.android.yosemite.base.lrecyclerview.interfaces.OnRefreshListener;
import com.belrotec.android.yosemite.base.lrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.belrotec.android.yosemite.databinding.FragmentAiCourseListBinding;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfoListBean;
import com.belrotec.android.yosemite.magicbunny.beans.BaseItemBean;
import com.belrotec.android.yosemite.magicbunny.beans.ItemAiCourseInfoBean;
import com.belrotec.android.yosemite.magicbunny.beans.ItemGetDemoClassBean;
import com.belrotec.android.yosemite.magicbunny.beans.ItemPromoteBean;
import com.belrotec.android.yosemite.magicbunny.beans.ItemWechatBean;
import com.belrotec.android.yosemite.models.AppConfig;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.ui.EditUserInfo.RecyclerViewSpacesItemDecoration;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.MainTabFragment;
import com.belrotec.android.yosemite.utils.MathUtils;
import com.belrotec.magicears.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class FragmentAiCourseList extends MainTabFragment implements UserManager.LoginStateListener, BaseItemBean.BaseItemClickListener {
    private FragmentAiCourseListBinding binding;
    private AiDataViewModel viewModel;
    private AiCourseListAdapter courseAdapter;
    private LRecyclerViewAdapter recyclerAdapter;
    /**
     * Threshold for showing topTitle. AppBarLayout reports 0 when expanded and an increasingly
     * negative offset while collapsing, so the title appears once the bar has scrolled more than
     * 43dp.
     */
    private int collapseOffset;
    /**
     * Redraws only the row at the selected index. It ignores -1, which is the view model's initial
     * value, and indexes at or past the item count, such as 5 with 3 items.
     */
    private Observer<Integer> indexObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer integer) {
            if (integer < 0 || courseAdapter == null){
                return ;
            }
            if (integer < courseAdapter.getItemCount()){
                courseAdapter.notifyItemChanged(integer);
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ai_course_list, container, false);
        // Scoped to the activity, so every fragment of that activity that reads AiDataViewModel
        // shares one selected index.
        viewModel = ViewModelProviders.of(getActivity()).get(AiDataViewModel.class);
        collapseOffset = -MathUtils.dpToPx(43.0F);
        // Paired with removeLoginListener and removeObserver in onDestroyView, so each created
        // view registers and unregisters once.
        UserManager.getInstance().addLoginListener(this);
        viewModel.getSelectedIndex().observe(this, indexObserver);
        courseAdapter = new AiCourseListAdapter(this, getContext());
        binding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset < collapseOffset){
                    binding.topTitle.setVisibility(View.VISIBLE);
                }else {
                    binding.topTitle.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Adds a 16dp gap below each item; the other sides are 0.
        HashMap<String, Integer> offSets = new HashMap<>();
        offSets.put("right_decoration", 0);
        offSets.put("left_decoration", 0);
        offSets.put("top_decoration", MathUtils.dpToPx(0.0F));
        offSets.put("bottom_decoration", MathUtils.dpToPx(16.0F));
        RecyclerViewSpacesItemDecoration decoration = new RecyclerViewSpacesItemDecoration(offSets);
        binding.courseList.addItemDecoration(decoration);
        binding.courseList.setHasFixedSize(true);
        binding.courseList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh reloads the first page through loadCourses(false), and load-more appends
        // the next page through loadCourses(true).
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
        // courseList receives the LRecyclerViewAdapter wrapper, while all data changes go through
        // courseAdapter.
        recyclerAdapter = new LRecyclerViewAdapter(courseAdapter);
        binding.courseList.setAdapter(recyclerAdapter);
        binding.refreshFailedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadCourses();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        if (viewModel != null) {
            viewModel.getSelectedIndex().removeObserver(indexObserver);
        }
        UserManager.getInstance().removeLoginListener(this);
        // The progress dialog belongs to the activity, so it is dismissed here in case a fetch was
        // still pending when the view went away.
        BaseApi.dismissIfShowing(activity.progressDialog);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Every resume clears the list and starts a fresh first-page fetch.
        reloadCourses();
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        // A login or logout switches between the public list and the logged-in list, so the whole
        // list is refetched.
        reloadCourses();
    }

    private void updateEmptyView() {
        // Counts courseAdapter items, so it must run after setItems or appendItems.
        binding.courseListEmpty.setVisibility(courseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void fetchUserInfo(){
        Log.d("belrotec", "getUserInfoCall");
        // Runs the request on the io scheduler and delivers on the main thread, so the callbacks
        // below can touch views and the adapter.
        ApiServices.getBaseItemService().getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user_info -> {
                    if (user_info.isSuccessfull()) {
                        Log.d("belrotec", "getUserInfoCall onSuccess ");
                        UserManager.getInstance().applyUserInfo(user_info.getResult());
                        AppConfig.getInstance().setTrophyMallUrl(user_info.getResult());

                        // The course list is fetched only after the user info has been applied, so
                        // the two requests run in sequence.
                        fetchCourseList();
                    } else {
                        // Throwing inside the success consumer sends the ServerException to the
                        // error consumer below, which shows the failed view.
                        throw new ServerException(user_info);
                    }
                }, error -> {
                    Log.d("belrotec","getUserInfoCall onFailure: " + error.getMessage());
                    NetworkErrorHandler.handleError(error);
                    // Dismisses the progress dialog and shows courseListFailed; courseList stays
                    // INVISIBLE, as reloadCourses left it.
                    showLoadState(false);
                });
    }

    private void fetchUnLoginCourseList(){
        // Shown only if not already showing; the result handlers below dismiss it on success or
        // failure.
        if (!activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }
        Log.d("belrotec", "getAiUnLoginCourseList");
        ApiServices.getBaseItemService().getActivityList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessfull()){
                        Log.d("belrotec", "getAiUnLoginCourseList onSuccess ");
                        BelrotecApplication.getInstance().getAppState().syncAiCourseListTime(response.getResult());
                        AiCourseInfoListBean bean = response.getResult();
                        courseAdapter.setItems(bean.getCurrentTimetable());
                        // doNothing stands where the logged-in path calls updateEmptyView, so an
                        // empty public list leaves courseListEmpty hidden.
                        doNothing();
                        // Dismisses the progress dialog shown at the start and reveals courseList.
                        showUnLoginLoadState(true);
                        // Load-more stays enabled until the server flags the last page.
                        binding.courseList.setLoadMoreEnabled(!bean.getLast_page_flag());
                    }else {
                        throw new ServerException(response);
                    }
                }, error -> {
                    Log.d("belrotec","getAiUnLoginCourseList onFailure: " + error.getMessage());
                    NetworkErrorHandler.handleError(error);
                    showUnLoginLoadState(false);
                });

    }

    private void fetchCourseList(){
        Log.d("belrotec", "getCourselistCall");
        // An id of 0 with a direct of 0 asks for the first page, the same request
        // loadCourses(false) sends.
        int id = 0, direct = 0;
        ApiServices.getBaseItemService().getAiCourseList(id, direct)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessfull()){
                        Log.d("belrotec", "getCourselistCall onSuccess ");
                        BelrotecApplication.getInstance().getAppState().syncAiCourseListTime(response.getResult());
                        AiCourseInfoListBean bean = response.getResult();
                        // setItems replaces everything, so this first page discards whatever the
                        // adapter held.
                        courseAdapter.setItems(bean.getCurrentTimetable());
                        updateEmptyView();
                        showLoadState(true);
                        binding.courseList.setLoadMoreEnabled(!bean.getLast_page_flag());
                    }else {
                        throw new ServerException(response);
                    }
                }, error -> {
                    Log.d("belrotec", "getCourselistCall onFailure: " + error.getMessage());
                    NetworkErrorHandler.handleError(error);
                    showLoadState(false);
                });
    }

    /**
     * bUp true means load-more: the logged-in request sends the last course id with direct 1 and
     * appends the result. bUp false sends 0 and 0 and replaces the list. When logged out, bUp is
     * ignored and the public list replaces everything.
     */
    private void loadCourses(final boolean bUp) {
        if (!UserManager.getInstance().isLoggedIn()){
            Log.d("belrotec", "getAiUnLoginCourseList");
            ApiServices.getBaseItemService().getActivityList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccessfull()){
                            Log.d("belrotec", "getAiUnLoginCourseList onSuccess ");
                            BelrotecApplication.getInstance().getAppState().syncAiCourseListTime(response.getResult());
                            AiCourseInfoListBean bean = response.getResult();
                            courseAdapter.setItems(bean.getCurrentTimetable());
                            doNothing();
                            // Ends the refresh or load-more indicator after a delay; see
                            // scrollListToTop.
                            scrollListToTop();
                            binding.courseList.setLoadMoreEnabled(!bean.getLast_page_flag());
                        }else {
                            throw new ServerException(response);
                        }
                    }, error -> {
                        Log.d("belrotec","getAiUnLoginCourseList onFailure: " + error.getMessage());
                        NetworkErrorHandler.handleError(error);
                        scrollListToTop();
                    });
        } else {
            Log.i("belrotec", "getCourselistCall bUp: " + bUp);
            int id = 0, direct = bUp ? 1 : 0;
            if (bUp) {
                // If the last item is a course with id 42, the request is (42, 1). If the last
                // item is another type, getLastId gives 0 and the request is (0, 1).
                id = courseAdapter.getLastId();
            }
            ApiServices.getBaseItemService().getAiCourseList(id, direct)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccessfull()){
                            Log.d("belrotec", "getCourselistCall onSuccess ");
                            AiCourseInfoListBean bean = response.getResult();
                            BelrotecApplication.getInstance().getAppState().syncAiCourseListTime(bean);
                            if (bUp) {
                                courseAdapter.appendItems(bean.getCurrentTimetable());
                            } else {
                                courseAdapter.setItems(bean.getCurrentTimetable());
                            }
                            updateEmptyView();
                            scrollListToTop();

                            binding.courseList.setLoadMoreEnabled(!response.getResult().getLast_page_flag());

                        }else {
                            throw new ServerException(response);
                        }
                    }, error -> {
                        Log.d("belrotec", "getCourselistCall onFailure: " + error.getMessage());
                        NetworkErrorHandler.handleError(error);
                        // The indicator is ended on failure as well.
                        scrollListToTop();
                    });
        }
    }
    private void reloadCourses() {
        // Hides all three states first. The fetch result later shows either courseList or
        // courseListFailed, and updateEmptyView may also show courseListEmpty.
        binding.courseList.setVisibility(View.INVISIBLE);
        binding.courseListEmpty.setVisibility(View.GONE);
        binding.courseListFailed.setVisibility(View.GONE);
        if (!UserManager.getInstance().isLoggedIn()) {
            courseAdapter.clear();
            fetchUnLoginCourseList();
        } else {
            courseAdapter.clear();
            fetchUserInfoWithDialog();
            // Tags Bugly crash reports with the logged-in user's id.
            CrashReport.setUserId(String.valueOf(UserManager.getInstance().getUserId()));
        }
    }
    /**
     * Shows the progress dialog before the user-info request; showLoadState dismisses it when the
     * chain ends.
     */
    private void fetchUserInfoWithDialog() {
        if (!activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }
        fetchUserInfo();
    }
    /**
     * Dismisses the progress dialog in both outcomes. On failure courseList stays hidden and only
     * courseListFailed appears.
     */
    private void showLoadState(boolean isSuccess) {
        BaseApi.dismissIfShowing(activity.progressDialog);
        if (isSuccess) {
            binding.courseList.setVisibility(View.VISIBLE);
        } else {
            binding.courseListFailed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by the logged-out fetch; it switches the same views as showLoadState.
     */
    private void showUnLoginLoadState(boolean isSuccess) {
        BaseApi.dismissIfShowing(activity.progressDialog);
        if (isSuccess) {
            binding.courseList.setVisibility(View.VISIBLE);
        } else {
            binding.courseListFailed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No scrolling happens here: after 1000 ms it calls refreshComplete(0) on courseList to end
     * the refresh or load-more indicator.
     */
    private void scrollListToTop(){
        binding.courseList.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.courseList.refreshComplete(0);
            }
        }, 1000);
    }

    /**
     * Each click handler casts the bean at the clicked position to the type matching its callback
     * and hands that bean's value to MainActivity.
     */
    @Override
    public void onWechatItemClick(int position) {
        ItemWechatBean item  = (ItemWechatBean) courseAdapter.getItem(position);
        ((MainActivity)activity).openGlobalWebPage(item.getValue().getRedirect(), null);
    }

    @Override
    public void onPromoteItemClick(int position) {
        ItemPromoteBean item = (ItemPromoteBean) courseAdapter.getItem(position);
        ((MainActivity)activity).openGlobalWebPage(item.getValue().getRedirect(),null);
    }

    @Override
    public void onCourseItemClick(int position) {
        // Course clicks pass both the position and the course value to openAiCourse.
        ItemAiCourseInfoBean item = (ItemAiCourseInfoBean) courseAdapter.getItem(position);
        ((MainActivity)activity).openAiCourse(position, item.getValue());
    }

    @Override
    public void onDemoItemClick(int position) {
        ItemGetDemoClassBean item = (ItemGetDemoClassBean) courseAdapter.getItem(position);
        ((MainActivity)activity).openGlobalWebPage(item.getValue().getRedirect(),null);
    }

    /**
     * Empty; called after setItems in the logged-out paths.
     */
    private void doNothing(){

    }
}
