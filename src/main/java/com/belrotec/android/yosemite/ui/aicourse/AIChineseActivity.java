/*
 * Shows a horizontally snapping list of AI lessons, filtered by level and stage and fed by
 * AIChinesePresenter through the ChineseAiView callbacks. At startup it asks the presenter for the
 * level list; showChineseAiLevels then stores the current level and stage and requests the first
 * page. showChineseDataList appends each page to dataList and hands the whole list to the adapter.
 * Load-more requests pass the id of the last loaded item as lastId, while refresh, a new picker
 * choice and a return from a started lesson request from 0 again. Lessons start from an event-bus
 * DataDtoBean, and onResume and onStop time the visit for page-leave tracking.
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

import com.belrotec.android.yosemite.api.ChineseAiView;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.AiLevelBean;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.DataDtoBean;
import com.belrotec.android.yosemite.models.beans.SelectLevelBean;
import com.belrotec.android.yosemite.presenter.AIChinesePresenter;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.ui.FilterCoursePopup;
import com.belrotec.android.yosemite.ui.adapter.AIAdapter;
import com.belrotec.android.yosemite.utils.CourseLauncher;
import com.belrotec.android.yosemite.utils.DeviceUtils;
import com.belrotec.android.yosemite.utils.GallerySnapHelper;
import com.belrotec.android.yosemite.utils.LoadMoreView;
import com.belrotec.android.yosemite.utils.WrapContentLinearLayoutManager;
import com.belrotec.magicears.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AIChineseActivity extends BaseActivity<AIChinesePresenter> implements ChineseAiView, View.OnClickListener {

    private ImageView scrollTopButton;
    private ImageView finishButton;
    private ImageView refreshButton;
    private ImageView allLevelArrow;
    private RecyclerView recyclerView;
    private TextView allLevelText;
    private LinearLayout allLevelLayout;
    private TextView tipsText;
    private LinearLayout errorLayout;
    private AIAdapter adapter;
    /**
     * Level list from the presenter. While it is empty, refresh and the level button fetch levels
     * instead of lessons.
     */
    private ArrayList<SelectLevelBean> levels = new ArrayList<>();
    /**
     * Accumulates every page received since the last clear, and is passed whole to adapter.setList
     * after each page.
     */
    private ArrayList<DataDtoBean> dataList = null;
    /**
     * Selection shown in the picker; it starts at -1 and -2 until levels load and, unlike level
     * and stage, keeps negative picker values.
     */
    private int pickerLevel = -1;
    /**
     * Level and stage sent with every list request; a negative picker choice is stored here as 0.
     */
    private int level = 0;
    private int pickerStage = -2;
    private int stage = 0;
    /**
     * Id of the last item in the most recent non-empty page, used as the load-more cursor.
     */
    private int lastId = 0;
    private long startTime = 0L;
    private FilterCoursePopup levelPicker;
    private boolean isTablet = false;
    /**
     * Set when a lesson starts, so the next onResume reloads the list from the beginning.
     */
    private boolean needReload = false;

    private void initViews() {
        dataList = new ArrayList<>();
        adapter = new AIAdapter(0, isTablet);
        presenter = new AIChinesePresenter(this, this);
        presenter.attachView(this);
        presenter.loadAiLevel(false);

        scrollTopButton = (ImageView) findViewById(R.id.iv_scroll_top_ai_china);
        allLevelLayout = (LinearLayout) findViewById(R.id.ll_all_level_ai_china);
        errorLayout = (LinearLayout) findViewById(R.id.ll_error);
        allLevelArrow = (ImageView) findViewById(R.id.iv_all_level_ai_china);
        refreshButton = (ImageView) findViewById(R.id.iv_scroll_refresh_ai_china);
        allLevelText = (TextView) findViewById(R.id.tv_all_level_ai_china);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        LinearLayout rightLayout = (LinearLayout) findViewById(R.id.ll_top_right_ai_china);
        tipsText.setText("网络已断开，请检查网络，重新加载");
        finishButton = (ImageView) findViewById(R.id.iv_finish_ai_china);
        recyclerView = (RecyclerView) findViewById(R.id.my_class_recycleView_ai_china);
        errorLayout.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BelrotecApplication.getAppContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        GallerySnapHelper snapHelper = new GallerySnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        adapter.getLoadMoreModule().setLoadMoreView(new LoadMoreView());
        recyclerView.setAdapter(adapter);

        allLevelLayout.setOnClickListener(this);
        scrollTopButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        // Each load-more request asks for the items after lastId with the current level and stage;
        // the value 6 is passed on every list request.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> presenter.loadChineseList(level, stage, 6, lastId, true));
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_finish_ai_china:
                finish();
                break;
            case R.id.iv_scroll_top_ai_china:
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.iv_scroll_refresh_ai_china:
                // Refresh empties both the local list and the adapter's list, then reloads levels
                // if none have arrived, or otherwise requests lessons from 0 with the current
                // filter.
                dataList.clear();
                adapter.getData().clear();
                if (levels.size() == 0) {
                    presenter.loadAiLevel(false);
                } else {
                    presenter.loadChineseList(level, stage, 6, 0, true);
                }
                permissionHelper.loadCards(false,true);
                break;
            case R.id.ll_all_level_ai_china:
                if (levels.size() == 0) {
                    presenter.loadAiLevel(true);
                } else {
                    // Items are cleared once a new selection is made, so that selection starts from
                    // an empty list.
                    allLevelArrow.setBackgroundResource(R.mipmap.icon_up_blue_jt2);
                    // The arrow points up while the picker is open; both the selection callback
                    // and the dismissal callback set it back down.
                    showLevelPicker(view);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A getProportion() of 0 selects the 4:3 layout variant.
        setContentView(UserManager.getProportion() == 0 ? R.layout.activity_aichinese4_3 : R.layout.activity_aichinese);
        isTablet = DeviceUtils.isTablet(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Subscribe
    public void onEvent(DataDtoBean ai) {
        startLesson(ai);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stored in whole seconds; onStop subtracts it to report the time spent on the page.
        startTime = System.currentTimeMillis() / 1000;
        permissionHelper.loadCards(false, true);
        // needReload is raised by startLesson, so coming back from a lesson refetches the first
        // page with the current filter.
        if (needReload) {
            needReload = false;
            dataList.clear();
            adapter.getData().clear();
            presenter.loadChineseList(level, stage, 6, 0, true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        long endTime = System.currentTimeMillis() / 1000;
        TraceHelper.getInstance().trackPageLeave("中教AI课", endTime - startTime);
    }

    private void startLesson(DataDtoBean ai) {
        // Raised before the course launches, so the list reloads when this screen resumes.
        needReload = true;
        ClassroomBean classroomBean = new ClassroomBean();
        classroomBean.setCourse_id(ai.courseId);
        classroomBean.setCourse_type(-1);
        classroomBean.setLevel(ai.level);
        classroomBean.setUnit(ai.unit);
        classroomBean.setLesson(ai.lesson);
        classroomBean.setTag(ai.tag);
        CourseLauncher.startAiCourseAt(activity, classroomBean, 6);
        TraceHelper.getInstance().trackEnglishCourseCardButtonClick("中教AI课", "去学习");
    }

    @Override
    public void showChineseError(String msg) {
        // Any load error hides the list and shows the fixed network message set in initViews; msg
        // itself is not displayed.
        errorLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showChineseAiLevels(AiLevelBean aiLevelBean) {
        levels.clear();
        levels.addAll(aiLevelBean.ls);
        // The level and stage from the presenter become both the active filter and the picker's
        // selection before the first page is requested.
        level = aiLevelBean.level;
        stage = aiLevelBean.stage;
        pickerLevel = level;
        pickerStage = stage;
        presenter.loadChineseList(level, stage, 6, lastId, true);
        // Example: level 2 and stage 3 show as "L2   S3".
        allLevelText.setText(new StringBuilder().append("L").append(level).append("   ").append("S").append(stage));
    }

    @Override
    public void showChineseDataList(List<DataDtoBean> dataList) {
        recyclerView.setVisibility(View.VISIBLE);
        // An empty page leaves lastId unchanged and turns load-more off; a non-empty page moves
        // the cursor to the id of its last item.
        if (dataList.size() > 0)
            lastId = dataList.get(dataList.size() - 1).id;
        // this.dataList is the accumulated field, not the page passed in under the same name.
        this.dataList.addAll(dataList);
        errorLayout.setVisibility(View.GONE);
        adapter.setList(this.dataList);
        adapter.notifyDataSetChanged();
        adapter.getLoadMoreModule().setEnableLoadMore(dataList.size() > 0);
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    private void showLevelPicker(View view) {
        if (levelPicker == null) {
            levelPicker = new FilterCoursePopup();
        }
        levelPicker.setLevelData(levels);
        levelPicker.showLevelPopup(view, pickerLevel, pickerStage, new FilterCoursePopup.LevelStageListener() {
            @Override
            public void onLevelStageSelected(int level, int camp) {
                pickerLevel = level;
                pickerStage = camp;
                AIChineseActivity.this.level = level;
                AIChineseActivity.this.stage = camp;
                // A negative level means all levels, and the request is sent with level 0 and
                // stage 0. A negative stage with a real level shows only the level and sends stage
                // 0. Example: picking level 3 with stage -1 shows "L3" and requests level 3, stage
                // 0.
                if (level < 0) {
                    AIChineseActivity.this.level = 0;
                    AIChineseActivity.this.stage = 0;
                    lastId = 0;
                    allLevelText.setText(getResources().getString(R.string.all_level));
                } else {
                    if (camp < 0) {
                        allLevelText.setText("L" + level);
                        AIChineseActivity.this.stage = 0;
                    } else {
                        allLevelText.setText("L" + level + "  S" + camp);
                    }
                    lastId = 0;
                }
                // Only the local list is cleared here; the adapter is reset to it when the
                // response arrives through showChineseDataList.
                dataList.clear();
                presenter.loadChineseList(AIChineseActivity.this.level, AIChineseActivity.this.stage, 6, lastId, true);
                allLevelArrow.setBackgroundResource(R.mipmap.icon_down_white_jt2);
            }

            @Override
            public void onDismissed() {
                allLevelArrow.setBackgroundResource(R.mipmap.icon_down_white_jt2);
            }
        });
    }
}
