/*
 * Shows the user's classes as a horizontally scrolling, paged list of cards and lets the user
 * filter, search, refresh and act on each card. onCreate picks a layout, reads courseType, level
 * and unit from the intent and wires the views and adapter, then loadInitialData builds the shared
 * MyClassRequest and presenter. onResume and every filter change reset page to 1, clear classList
 * and ask the presenter again. Results come back through the MyClassView callbacks, where
 * showMyClasses appends to classList, computes each card's remaining time and starts a one-second
 * countdown that moves card states forward. Card button presses arrive as event-bus events and are
 * dispatched on UserManager.invalidIndex.
 */
package com.belrotec.android.yosemite.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.belrotec.android.yosemite.api.MyClassView;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.managers.JoinClassManager;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.MyClassListBean;
import com.belrotec.android.yosemite.models.beans.MyClassRequest;
import com.belrotec.android.yosemite.models.beans.SelectLevelBean;
import com.belrotec.android.yosemite.presenter.MyClassPresenter;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.ui.adapter.MyClassAdapter;
import com.belrotec.android.yosemite.ui.landdialog.ChooseCourseDialog;
import com.belrotec.android.yosemite.utils.GallerySnapHelper;
import com.belrotec.android.yosemite.utils.LoadMoreView;
import com.belrotec.android.yosemite.utils.CourseLauncher;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/*
 * 课程列表
 * */
public class LandMyClassActivity extends BaseActivity<MyClassPresenter> implements MyClassView, View.OnClickListener {

    private LinearLayout titleBgLayout;
    private RecyclerView recyclerView;
    private LinearLayout topRightLayout;
    private RelativeLayout searchLayout;
    private LinearLayout allTimeLayout,allLevelLayout;
    private TextView allLevelText,allTimeText,titleText;
    private ImageView refreshButton, searchButton, searchSubmitButton, searchCloseButton,scrollTopButton,finishButton;
    private LinearLayout errorLayout;
    private EditText searchEdit;

    /**
     * Cards gathered across all loaded pages; the adapter is given this list and the countdown
     * mutates its items, so every reload from page 1 clears it first or old cards would stay in
     * front of the new ones.
     */
    private final List<MyClassListBean.ListDTO> classList = new ArrayList<>();
    private MyClassAdapter adapter;
    /**
     * Created in loadInitialData, so onResume and the click handlers depend on onCreate having run
     * first; its page, topic, year/month and level/stage persist between loads, so search and
     * filters combine.
     */
    private MyClassRequest request;
    private final ArrayList<SelectLevelBean> levelList = new ArrayList<>();
    /**
     * Non-null once startCountdown has subscribed, which keeps a second timer from being created.
     */
    private Disposable countdownDisposable;

    private int page = 1;
    /**
     * courseType 0 takes the loadMyClass path and any other value the searchMyClass path; the
     * index fields hold the current picker selections and are handed back to the popups so they
     * reopen on the last choice.
     */
    private int courseType = 0, levelIndex = -1, stageIndex = -2, yearIndex = -1, monthIndex = -1;
    private String level, unit;
    FilterCoursePopup pickerDialog;
    private ChooseCourseDialog landDialog;


    /**
     * Must run before request or presenter is used, since both are created here; the category load
     * fills levelList through showSelectLevels.
     */
    private void loadInitialData() {
        request = new MyClassRequest();
        request.page = page;
        request.courseType = this.courseType;
        presenter = new MyClassPresenter(this, this);
        presenter.attachView(this);
        presenter.loadClassCategories(false);
    }


    // 每秒递减距开课时间并刷新课程状态
    private void startCountdown() {
        // Guarded so repeated showMyClasses calls reuse the one running timer.
        if (countdownDisposable == null) {
            // First tick fires immediately, then one per second; results are observed on the main
            // thread because the handler edits cards and calls the adapter.
            countdownDisposable = io.reactivex.Observable
                    .interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        for (int i = 0; i < classList.size(); i++) {
                            MyClassListBean.ListDTO bean = classList.get(i);
                            // Cards with status 6 are not counted down, but are still rebound
                            // below.
                            if (bean.courseStatus!=6){
                                // differTime is milliseconds until start, seeded in showMyClasses
                                // as startTime minus now, so each tick takes off 1000.
                                bean.differTime = bean.differTime - 1000;
                                // Thresholds are 3 hours (10800000 ms), 10 minutes (600000 ms) and
                                // 1 second; later checks overwrite earlier ones, e.g. differTime
                                // 500000 sets 3, then 4; differTime 500 sets 3, then 5.
                                if (bean.differTime < 10800000) {
                                    bean.courseStatus = 3;
                                }
                                if (bean.differTime < 600000 && bean.differTime > 1000) {
                                    bean.courseStatus = 4;
                                    bean.courseStatusDesc = "去热身";
                                    Log.i("belrotec","状态：去热身，courseid=" + bean.courseId);
                                }
                                if (bean.differTime < 1000) {
                                    bean.courseStatus = 5;
                                    bean.courseStatusDesc = "上课中";
                                }

                                // startTime minus endTime, negative when the class ends after it
                                // starts; for a 60-minute class span is -3600000, so the list is
                                // requested again from page 1 once the countdown is an hour past
                                // the start.
                                long span = bean.startTime - bean.endTime;
                                if (bean.differTime < span) {
                                    page = 1;
                                    presenter.searchMyClass(unit, level, page, false);
                                }
                            }
                            // Every card is rebound each second; change animations are turned off
                            // in onCreate so this rebind does not flash.
                            adapter.notifyItemChanged(i);
                        }
                    });
        }
    }

    /**
     * The field is left non-null after disposing, so a later startCountdown call will not create a
     * new timer.
     */
    public void stopCountdown() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_scroll_top:
                recyclerView.smoothScrollToPosition(0);
                break;

            case R.id.iv_finish:
                finish();
                break;
            // For courseType 0 this empties both the local list and the adapter's data and
            // restarts at page 1; other types re-run searchMyClass on the current page without
            // clearing.
            case R.id.iv_refresh:
                if (courseType==0){
                    page=1;
                    request.page=1;
                    classList.clear();
                    adapter.getData().clear();
                    presenter.loadMyClass(request,true);
                }else {
                    presenter.searchMyClass(unit, level, page, true);
                }
                permissionHelper.loadCards(false, true);
                break;
            // Submitting or tapping the search bar hides it and reloads from page 1 with the typed
            // topic, keeping any date and level filters already in request.
            case R.id.iv_search_submit:
            case R.id.rl_search:
                searchLayout.setVisibility(View.GONE);
                request.topic = searchEdit.getText().toString();
                page = 1;
                request.page = 1;
                classList.clear();
                presenter.loadMyClass(request, true);
                break;

            // Two-step close: a first press clears typed text; a press on an empty field hides the
            // bar and the keyboard.
            case R.id.iv_search_close:
                if (TextUtils.isEmpty(searchEdit.getText().toString())){
                    searchLayout.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }else {
                    searchEdit.setText("");
                }
                break;
            case R.id.iv_search:
                searchLayout.setVisibility(View.VISIBLE);
                break;

            // The level picker shows whatever levelList holds from the category load started in
            // loadInitialData.
            case R.id.ll_all_level:
                if (levelList == null) {
                    presenter.loadClassCategories(true);
                } else {
                    showLevelPicker(view);
                }
                break;

            case R.id.ll_all_time:
                selectDate(view);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A proportion of 0 selects the 4:3 layout; both layouts must carry every id looked up
        // below.
        if (UserManager.getProportion()==0){
            setContentView(R.layout.activity_land_my_class4_3);
        }else {
            setContentView(R.layout.activity_land_my_class);
        }

        // Missing extras give courseType 0 and null level and unit, which are passed to
        // searchMyClass as they are.
        courseType = getIntent().getIntExtra("courseType", 0);
        level = getIntent().getStringExtra("level");
        unit = getIntent().getStringExtra("unit");

        refreshButton = findViewById(R.id.iv_refresh);
        scrollTopButton = findViewById(R.id.iv_scroll_top);
        titleBgLayout = findViewById(R.id.ll_title_bg);
        allTimeLayout = findViewById(R.id.ll_all_time);
        allLevelLayout = findViewById(R.id.ll_all_level);
        errorLayout = findViewById(R.id.ll_error);

        ImageView allTimeButton = findViewById(R.id.iv_all_time);
        ImageView alllevelButton = findViewById(R.id.iv_all_level);
        allLevelText = findViewById(R.id.tv_all_level);
        allTimeText = findViewById(R.id.tv_all_time);

        searchButton = findViewById(R.id.iv_search);
        searchLayout = findViewById(R.id.rl_search);
        searchCloseButton = findViewById(R.id.iv_search_close);
        searchSubmitButton = findViewById(R.id.iv_search_submit);
        searchEdit = findViewById(R.id.edt_search);
        topRightLayout = findViewById(R.id.ll_top_right);
        titleText = findViewById(R.id.tv_title);
        finishButton = findViewById(R.id.iv_finish);

        // Only courseType 0 shows the top-right filter and search area and the title background;
        // refresh stays visible either way.
        if (courseType == 0) {
            topRightLayout.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.my_class));
            titleBgLayout.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
        } else {
            topRightLayout.setVisibility(View.GONE);
            titleText.setText(getResources().getString(R.string.office_class));
            titleBgLayout.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
        }
        errorLayout.setVisibility(View.GONE);

        scrollTopButton.setOnClickListener(this);
        allTimeLayout.setOnClickListener(this);
        allLevelLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        searchCloseButton.setOnClickListener(this);
        searchSubmitButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.my_class_recycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BelrotecApplication.getAppContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new MyClassAdapter();
        adapter.getLoadMoreModule().setLoadMoreView(new LoadMoreView());
        recyclerView.setAdapter(adapter);
        GallerySnapHelper helper = new GallerySnapHelper();
        helper.attachToRecyclerView(recyclerView);
        // Next page: page is bumped, then the same request or search path as the first load is
        // used with the new number.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            page = page + 1;
            request.page = page;
            request.courseType = courseType;
            if (courseType==0){
                presenter.loadMyClass(request,true);
            }else {
                presenter.searchMyClass(unit, level, page, true);
            }
        });
        // The empty layout appears whenever the adapter holds no cards.
        adapter.setUseEmpty(true); //使用空布局
        adapter.setEmptyView(R.layout.layout_my_class_empty); //设置空视图

        // Every editor action is consumed by returning true; only DONE hides the keyboard, and no
        // search is started from the keyboard.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
            return true;
        });

        // Runs last so the adapter and views exist before presenter callbacks can reach them.
        loadInitialData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timer is stopped here as well, since its handler calls presenter and adapter after the
        // screen is gone otherwise.
        presenter.detachView();
        JoinClassManager.getInstance().removeCourseWare();
        stopCountdown();
    }


    //   课程卡片按钮点击事件
    @Subscribe
    public void onEvent(MyClassListBean.ListDTO bean) {
        // Which card button was pressed is read from the static UserManager.invalidIndex, not from
        // the event, so whoever posts the event must set it beforehand.
        Intent intent = new Intent();
        switch (UserManager.invalidIndex) {
            case 0: //课后评价
                Log.i("LandMyClassActivity", "课后评价");
                CourseLauncher.showRateDialog(this, String.valueOf(bean.startTime), bean.courseType, String.valueOf(bean.teacherId), () -> {
                    bean.evaluated = true;
                    adapter.notifyDataSetChanged();
                });
                TraceHelper.getInstance().trackEnglishCourseButtonClick("查看资质", "课程卡片");
                break;

            case 1: //查看资质
                Log.i("LandMyClassActivity", "查看资质");
                CourseLauncher.showTeacherLicenseDialog(this, String.valueOf(bean.teacherId));
                TraceHelper.getInstance().trackEnglishCourseButtonClick("课后评价", "课程卡片");
                break;

            case 2: //进入大纲
                Log.i("LandMyClassActivity", "进入大纲");
                TraceHelper.getInstance().trackEnglishCourseButtonClick("去练习", "课程卡片");
                CourseLauncher.startLandOutline(activity, intent, bean.level, bean.unit, bean.lesson, bean.courseType,
                        bean.startTime, bean.topic, bean.courseId, bean.endTime);
                break;

            case 3:  //查看课件
                Log.i("LandMyClassActivity", "查看课件");
                // Any courseware already downloaded is removed before a new join so the next
                // download starts from nothing.
                if (JoinClassManager.getInstance().isDownloaded()) {
                    JoinClassManager.getInstance().removeCourseWare();
                }
                // Viewing courseware sets defaultEnabled true and passes true to the join call,
                // whereas entering class (case 5) uses false for both; disabledFlag is raised in
                // both and lowered again when the download dialog closes.
                UserManager.defaultEnabled = true;
                UserManager.disabledFlag = true;
                courseDownloadDialog.show();
                CourseLauncher.joinClassWithPermissions(this, courseDownloadDialog, String.valueOf(bean.startTime), bean.courseType,
                        true,27, BaseActivity.REQUIRED_PERMISSIONS);

                TraceHelper.getInstance().trackEnglishCourseButtonClick("查看课件", "课程卡片");
                courseDownloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        JoinClassManager.getInstance().removeCourseWare();
                        UserManager.disabledFlag = false;
                        courseDownloadDialog.dismiss();

                    }
                });
                break;

            case 4: //去预习
                Log.i("LandMyClassActivity", "去预习");
                TraceHelper.getInstance().trackEnglishCourseButtonClick("去预习", "课程卡片");
                // The outline is opened later, when the presenter answers through
                // showMyClassSession.
                presenter.joinMyClass(bean.level, bean.unit, bean.lesson, bean.courseType,
                        bean.startTime, bean.topic, bean.courseId, bean.endTime);
                break;

            case 5: //进入课堂
                Log.i("LandMyClassActivity", "进入课堂");
                if (JoinClassManager.getInstance().isDownloaded()) {
                    JoinClassManager.getInstance().removeCourseWare();
                }
                UserManager.defaultEnabled = false;
                UserManager.disabledFlag=true;
                courseDownloadDialog.show();
                courseDownloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        JoinClassManager.getInstance().removeCourseWare();
                        UserManager.disabledFlag = false;
                        courseDownloadDialog.dismiss();
                    }
                });
                CourseLauncher.joinClassWithPermissions(this, courseDownloadDialog, String.valueOf(bean.startTime), bean.courseType,
                        false,27, BaseActivity.REQUIRED_PERMISSIONS);
                TraceHelper.getInstance().trackEnglishCourseButtonClick("进入课堂", "课程卡片");
                break;

            case 6: //弹出选择AI课、查看课件弹窗
                Log.i("LandMyClassActivity", "弹出选择AI课、查看课件弹窗");
                // Offers a choice between viewing the live courseware and starting the AI course
                // for this card.
                showCourseDialog(bean);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        request.page = 1;
        classList.clear();
        if (this.courseType==0){
            presenter.loadMyClass(request,true);
        }else {
            presenter.searchMyClass(unit,level,  page,true);
        }

        permissionHelper.loadCards(false, true);

    }


    /**
     * The popup is created lazily and shared with the level picker; the month index is zero-based,
     * so index 4 gives request.month "5" and a label with 5, while a negative year or month clears
     * the date filter.
     */
    public void selectDate(View view) {
        if (pickerDialog == null) {
            pickerDialog = new FilterCoursePopup();
        }

        pickerDialog.showDatePopup(view, yearIndex, monthIndex, (year, month) -> {
            yearIndex = year;
            monthIndex = month;
            if (year >= 0 && month >= 0) {
                request.year = String.valueOf(year);
                request.month = String.valueOf(month + 1);
                page = 1;
                request.page = 1;
                allTimeText.setText(year + "年" + (month + 1) + "月");
            } else {
                allTimeText.setText(getResources().getString(R.string.all_time));
                request.year = null;
                request.month = null;
                page = 1;
                request.page = 1;
            }
            // Date changes always reload through loadMyClass, whatever courseType is.
            classList.clear();
            presenter.loadMyClass(request, true);
        });
    }


    /**
     * A new dialog is built on each call; each option dismisses it after starting its action.
     */
    private void showCourseDialog(MyClassListBean.ListDTO bean) {
        landDialog = new ChooseCourseDialog(this, new ChooseCourseDialog.ChooseCourseListener() {
            @Override
            public void onLiveClick() {
                UserManager.disabledFlag = true;
                UserManager.defaultEnabled = true;
                courseDownloadDialog.show();
                // Loads the courseware for this card's start time while the shared download dialog
                // is shown.
                JoinClassManager.getInstance().loadHistoryCourseWare(String.valueOf(bean.startTime), bean.courseType);
                TraceHelper.getInstance().trackCoursewareClick("英语学科我的课程页", "查看课件");
                landDialog.dismiss();
            }
            @Override
            public void onAiClick() {
                Log.i("LandMyClassActivity", "click enter AI");
                ClassroomBean classroomBean = new ClassroomBean();
                classroomBean.setCourse_id(bean.courseId);
                classroomBean.setCourse_type(bean.courseType);
                classroomBean.setLevel(bean.level);
                classroomBean.setUnit(bean.unit);
                classroomBean.setLesson(bean.lesson);
                // The AI course is started from a ClassroomBean filled with this card's course id,
                // type, level, unit and lesson.
                CourseLauncher.startAiCourseAt(activity,classroomBean,7);
                TraceHelper.getInstance().trackCoursewareClick("英语学科我的课程页", "学习AI课");
                landDialog.dismiss();
            }
        });
        landDialog.show();
        TraceHelper.getInstance().showCoursewareView("英语学科我的课程页");
    }


    /**
     * Shows the error layout in place of the list; the list stays hidden until the next successful
     * load.
     */
    @Override
    public void showMyClassError(String error) {
        errorLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showMyClasses(MyClassListBean bean) {
        int totalPage = bean.pageTotal;
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // New page items are appended, then every card's remaining time, earlier pages included,
        // is recomputed from the current clock, which resyncs the countdown.
        classList.addAll(bean.list);

        for (MyClassListBean.ListDTO list : classList) {
            list.differTime = list.startTime - System.currentTimeMillis();
        }
        adapter.setList(classList);
        adapter.notifyDataSetChanged();

        // An empty page turns paging off, so loading more stops after the last page with items.
        adapter.getLoadMoreModule().setEnableLoadMore(bean.list.size() > 0);
        adapter.getLoadMoreModule().loadMoreComplete();
        // Has no effect when the timer is already running.
        startCountdown();
    }


    @Override
    public void showSelectLevels(ArrayList<SelectLevelBean> levels, boolean isShow) {
        // Replaces the levels rather than appending, so a second category load leaves no
        // duplicates.
        levelList.clear();
        levelList.addAll(levels);
    }

    /**
     * Answer to presenter.joinMyClass from the preview button; opens the outline with the returned
     * course details.
     */
    @Override
    public void showMyClassSession(int level, int unit, int lesson, int courseType, long startTime, String topic, String courseId, long endTime) {
        Intent intent = new Intent();
        CourseLauncher.startLandOutline(activity, intent, level, unit, lesson, courseType,
                startTime, topic, courseId, endTime);
    }


    /**
     * Opens the level popup on the current level and stage indexes; a negative level clears both
     * filters, e.g. level 2 with stage -1 shows "L2" and level 2 with stage 3 shows "L2    S3",
     * and each choice reloads from page 1 through loadMyClass.
     */
    private void showLevelPicker(View view) {
        if (pickerDialog == null) {
            pickerDialog = new FilterCoursePopup();
        }
        pickerDialog.setLevelData(levelList);
        pickerDialog.showLevelPopup(view, levelIndex, stageIndex, new FilterCoursePopup.LevelStageListener() {
            @Override
            public void onLevelStageSelected(int level, int stage) {
                levelIndex = level;
                stageIndex = stage;
                if (level < 0) {
                    allLevelText.setText(getResources().getString(R.string.all_level));
                    request.level = null;
                    request.stage = null;
                    page = 1;
                    request.page = 1;
                } else {
                    request.level = String.valueOf(level);
                    request.stage = String.valueOf(stage);
                    if (stage < 0) {
                        allLevelText.setText("L" + level);
                    } else {
                        allLevelText.setText("L" + level + "    S" + stage);
                    }
                    page = 1;
                    request.page = 1;
                }
                classList.clear();
                presenter.loadMyClass(request, true);
            }

            @Override
            public void onDismissed() {
            }
        });
    }
}
