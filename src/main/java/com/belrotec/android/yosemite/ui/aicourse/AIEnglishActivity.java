/*
 * Shows AI English course cards in a horizontal, snapping list that loads six cards at a time
 * through the presenter, which calls back showEnglishDataList or showEnglishError. Pages pile up
 * in mDataList, and startId, the id of the last card loaded, is the cursor for the next page. Card
 * actions arrive as DataDtoBean events. UserManager.invalidIndex then decides whether to launch
 * the course or check for practice material. The practice check answers through
 * showEnglishSelection, which reads the card saved in mBean. After a card action, the next
 * onResume reloads the list from the first page.
 */
package com.belrotec.android.yosemite.ui.aicourse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.belrotec.android.yosemite.api.EnglishAiView;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.managers.JoinClassManager;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.DataDtoBean;
import com.belrotec.android.yosemite.presenter.AIEnglishPresenter;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.ui.adapter.AIAdapter;
import com.belrotec.android.yosemite.ui.review.ReviewManager;
import com.belrotec.android.yosemite.utils.GallerySnapHelper;
import com.belrotec.android.yosemite.utils.WrapContentLinearLayoutManager;
import com.belrotec.android.yosemite.utils.LoadMoreView;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.android.yosemite.utils.DeviceUtils;
import com.belrotec.android.yosemite.utils.PermissionUtils;
import com.belrotec.android.yosemite.utils.CourseLauncher;
import com.belrotec.magicears.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AIEnglishActivity extends BaseActivity<AIEnglishPresenter> implements EnglishAiView, View.OnClickListener {

    private AIAdapter adapter;
    private ArrayList<Object> mData = new ArrayList<>();
    /**
     * All cards loaded so far, across pages; the whole list is passed to the adapter after each
     * page.
     */
    private final ArrayList<DataDtoBean> mDataList = new ArrayList<>();
    private RecyclerView courseRecyclerView;
    private ImageView scrollTopImage, finishImage;
    /**
     * Card from the latest event, read later by showEnglishSelection to start the review.
     */
    private DataDtoBean mBean;
    private TextView tipsText;
    private LinearLayout errorLayout;
    /**
     * Seconds since the epoch at the last onResume; onStop subtracts it to report time spent on
     * the page.
     */
    private long startTime = 0;
    /**
     * Set only from non-empty pages, so an empty page leaves the cursor where it was.
     */
    private int startId = 0;
    private boolean isTablet = false;
    private ImageView refreshImage;
    /**
     * Set when a card event is handled so that the next onResume reloads the list.
     */
    private boolean isVisit = false;

    private void initView() {
        presenter = new AIEnglishPresenter(this, this);
        presenter.attachView(this);
        // Requests the first page: six cards starting from cursor 0.
        presenter.loadEnglishList(6, 0, true);
        adapter = new AIAdapter(1, isTablet);
        scrollTopImage = findViewById(R.id.iv_scroll_top_ai_english);
        errorLayout = findViewById(R.id.ll_error);
        tipsText = findViewById(R.id.tv_tips);
        tipsText.setText("网络已断开，请检查网络，重新加载");
        errorLayout.setVisibility(View.GONE);
        refreshImage = findViewById(R.id.iv_scroll_refresh_ai_english);
        finishImage = findViewById(R.id.iv_finish_ai_english);
        courseRecyclerView = findViewById(R.id.my_class_recycleView_ai_english);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BelrotecApplication.getAppContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        courseRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) courseRecyclerView.getItemAnimator();
        // Turns off change animations so rebinding after notifyDataSetChanged updates items in
        // place without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        GallerySnapHelper gallerySnapHelper = new GallerySnapHelper();
        gallerySnapHelper.attachToRecyclerView(courseRecyclerView);
        adapter.getLoadMoreModule().setLoadMoreView(new LoadMoreView());
        courseRecyclerView.setAdapter(adapter);
        scrollTopImage.setOnClickListener(this);
        finishImage.setOnClickListener(this);
        refreshImage.setOnClickListener(this);
        // Each load-more request asks for the next six cards after startId.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> presenter.loadEnglishList(6, startId, true));
    }

    @Subscribe
    public void Event(DataDtoBean bean) {
        mBean = bean;
        isVisit = true;
        // Value 5 launches the course, and value 2 starts the practice check; any other value does
        // nothing besides setting mBean and isVisit.
        switch (UserManager.invalidIndex) {
            case 5:
                // Removes courseware that was downloaded earlier before launching this course.
                if (JoinClassManager.getInstance().isDownloaded()) {
                    JoinClassManager.getInstance().removeCourseWare();
                }
                ClassroomBean classroomBean = new ClassroomBean();
                classroomBean.setCourse_id(bean.courseId);
                classroomBean.setCourse_type(bean.courseType);
                classroomBean.setLevel(bean.level);
                classroomBean.setUnit(bean.unit);
                classroomBean.setLesson(bean.lesson);
                CourseLauncher.startAiCourse(activity, classroomBean);
                TraceHelper.getInstance().trackEnglishCourseCardButtonClick("外教AI课", "去学习");
                break;
            case 2:
                TraceHelper.getInstance().trackEnglishCourseCardButtonClick("外教AI课", "去练习");
                // The presenter reports its result through showEnglishSelection.
                presenter.startEnglishTest(bean.level, bean.unit, bean.lesson, bean.courseType);
                break;
        }
    }

    @Override
    public void showEnglishError(String error) {
        errorLayout.setVisibility(View.VISIBLE);
        courseRecyclerView.setVisibility(View.GONE);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scroll_top_ai_english:
                courseRecyclerView.smoothScrollToPosition(0);
                break;
            case R.id.iv_scroll_refresh_ai_english:
                // Both lists are cleared so that the reloaded first page replaces the old cards
                // instead of being appended to them.
                mDataList.clear();
                adapter.getData().clear();
                presenter.loadEnglishList(6, 0, true);
                // Also reloads the permission helper's cards, as onResume does.
                permissionHelper.loadCards(false, true);
                break;
            case R.id.iv_finish_ai_english:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UserManager.getProportion() == 0 ? R.layout.activity_aienglish4_3 : R.layout.activity_aienglish);
        isTablet = DeviceUtils.isTablet(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis() / 1000;
        permissionHelper.loadCards(false, true);
        // Returning from a card action reloads from cursor 0 after clearing both lists, for the
        // same reason as the refresh button.
        if (isVisit) {
            isVisit = false;
            mDataList.clear();
            adapter.getData().clear();
            presenter.loadEnglishList(6, 0, true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Elapsed whole seconds, e.g. resumed at 1000 and stopped at 1075 gives 75.
        long time = System.currentTimeMillis() / 1000;
        TraceHelper.getInstance().trackPageLeave("外教AI课", time - startTime);
    }

    @Override
    public void showEnglishDataList(List<DataDtoBean> datas) {
        errorLayout.setVisibility(View.GONE);
        courseRecyclerView.setVisibility(View.VISIBLE);
        // For a page of six whose last card has id 42, startId becomes 42 and the next request
        // starts after it.
        if (datas.size() > 0) {
            startId = datas.get(datas.size() - 1).id;
        }
        mDataList.addAll(datas);
        adapter.setList(mDataList);
        adapter.notifyDataSetChanged();
        // An empty page turns off load-more, which marks the end of the list; a non-empty page
        // keeps it on.
        adapter.getLoadMoreModule().setEnableLoadMore(datas.size() > 0);
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void showEnglishSelection(int level, int unit, int lesson, int courseType) {
        // If no review group exists for this lesson, a toast is shown and nothing is started.
        if (ReviewManager.getInstance().getGroup(level, unit, lesson, courseType) == null) {
            ToastUtils.showToast("暂无练习的课程");
            return;
        }
        // Starts the unit review for the stored card with request code 23, going through the
        // permission check first.
        PermissionUtils.startUnitReviewWithPermissions(this, mBean.level, mBean.unit, mBean.lesson, mBean.courseType, 23, REQUIRED_PERMISSIONS);
    }
}
