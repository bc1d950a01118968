/*
 * Shows special-topic classes in one of two modes chosen by the "TopicType" extra. Type 1 lists
 * the user's own topic classes through loadTopicClassList. Any other value loads a category home
 * page with a side menu of categories through loadTopicClassHome. The presenter answers through
 * showTopicClasses, showTopicClassHome, showTopicError and showPhaseStatus, which refill the
 * shared classList and categoryList and switch between the class list and the error layout.
 * Tapping a class item's child view requests its phase status, which then leads to a QR code
 * dialog, LandMyClassActivity, or a message dialog.
 */
package com.belrotec.android.yosemite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.api.TopicClassView;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.PhaseStatus;
import com.belrotec.android.yosemite.models.beans.TopicClassBean;
import com.belrotec.android.yosemite.models.beans.TopicClassHomeListBean;
import com.belrotec.android.yosemite.presenter.TopicClassPresenter;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.ui.adapter.TopicClassAdapter;
import com.belrotec.android.yosemite.ui.adapter.TopicMenuAdapter;
import com.belrotec.android.yosemite.ui.landdialog.QRCodeDialog;
import com.belrotec.android.yosemite.ui.landdialog.TopicNomalDialog;
import com.belrotec.android.yosemite.ui.landdialog.TopicWebDialog;
import com.belrotec.android.yosemite.utils.ActivityNavigator;
import com.belrotec.android.yosemite.utils.ClickUtils;
import com.belrotec.magicears.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题课首页
 */

public class LandTopicClassActivity extends BaseActivity<TopicClassPresenter> implements TopicClassView {

    private RecyclerView menuRecycler;
    private RecyclerView classRecycler;
    private LinearLayout myTopicLayout;
    private LinearLayout menuLayout;
    private LinearLayout errorLayout;
    private LinearLayout tipsLayout;
    private ImageView refreshButton;
    private ImageView menuButton;
    private ImageView tipsImage;
    private ImageView finishButton;
    private ImageView scrollTopButton;
    private TextView tipsText;
    private TextView tvTitle;
    /**
     * Set only by a menu click and by showTopicClassHome, so in the my-classes mode the tracking
     * calls that pass it receive null unless one of those ran.
     */
    private String categoryName;
    /**
     * In category mode this starts as "0"; the refresh button reloads the category with this id.
     */
    private String categoryId;
    /**
     * Holds the QR code from the last phase status whose status was 2.
     */
    private String qrCode;
    /**
     * Backing list handed to classAdapter; every show method clears and refills it rather than
     * replacing it.
     */
    private final List<TopicClassBean> classList = new ArrayList<>();
    private final List<TopicClassHomeListBean.DataDTO> categoryList = new ArrayList<>();
    private TopicClassAdapter classAdapter;
    private TopicMenuAdapter menuAdapter;
    /**
     * Drawer state toggled by menuButton; showTopicClassHome reads it so a reload keeps a
     * collapsed menu collapsed.
     */
    private boolean menuExpanded = true;
    private int topicType;
    /**
     * Index of the selected category, kept across reloads. If a reload returns fewer categories,
     * for example index 4 with only 3 returned, it falls back to 0.
     */
    private int categoryIndex = 0;
    /**
     * The class whose child view was last tapped; showPhaseStatus reads its level and unit, so it
     * must be set before the presenter answers.
     */
    private TopicClassBean selectedBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A proportion of 0 selects the alternative layout resource. Both layouts must define
        // every view id that initViews looks up.
        setContentView(UserManager.getProportion() == 0 ? R.layout.activity_land_topic_class4_3 : R.layout.activity_land_topic_class);
        // The presenter must exist before initViews, because initViews starts the first load.
        presenter = new TopicClassPresenter(this, this);
        presenter.attachView(this);
        // Must run before initViews, which branches on topicType.
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, and again on each refresh-button press.
        permissionHelper.loadCards(false, true);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing extra gives 0, which opens the category home mode.
        topicType = intent.getIntExtra("TopicType", 0);
    }

    private void initViews() {
        menuRecycler = findViewById(R.id.menu_recycleView);
        classRecycler = findViewById(R.id.my_class_recycleView);
        refreshButton = findViewById(R.id.iv_refresh);
        menuButton = findViewById(R.id.iv_menu_btn);
        myTopicLayout = findViewById(R.id.ll_my_topic);
        tipsLayout = findViewById(R.id.ll_topic_tips);
        errorLayout = findViewById(R.id.ll_error);
        tipsImage = errorLayout.findViewById(R.id.iv_tips);
        tipsText = errorLayout.findViewById(R.id.tv_tips);
        menuLayout = findViewById(R.id.ll_menu);
        finishButton = findViewById(R.id.iv_finish);
        tvTitle = findViewById(R.id.tv_title);
        scrollTopButton = findViewById(R.id.iv_scroll_top);

        // In the my-classes mode the entry to that page, the menu and the drawer button are
        // hidden, and only the user's own list is loaded.
        if (topicType == 1) {
            myTopicLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
            tvTitle.setText("我的专题课");
            presenter.loadTopicClassList();
        } else {
            categoryId = "0";
            presenter.loadTopicClassHome("0");
        }

        menuAdapter = new TopicMenuAdapter(categoryList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BelrotecApplication.getAppContext());
        menuRecycler.setLayoutManager(linearLayoutManager);
        menuRecycler.setAdapter(menuAdapter);
        // Highlights the first menu row to match the initial categoryIndex of 0.
        menuAdapter.setSelectedPosition(0);

        classAdapter = new TopicClassAdapter(classList);
        LinearLayoutManager classLinearLayoutManager = new LinearLayoutManager(BelrotecApplication.getAppContext());
        // Classes scroll horizontally, while the category menu above scrolls vertically.
        classLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        classRecycler.setLayoutManager(classLinearLayoutManager);
        classRecycler.setAdapter(classAdapter);

        setListeners();
    }

    private void setListeners() {

        tipsLayout.setOnClickListener(v -> {
            // Drops repeated taps that ClickUtils reports as too fast.
            if (ClickUtils.isFastClick())
                return;
            TraceHelper.getInstance().trackSpecialClassDescriptionClick(topicType == 1 ? "我的专题课页" : "专题课课表页");
            // Opens the description dialog with an empty first argument and a confirm action that
            // does nothing.
            TopicWebDialog.newInstance("", "确定", () -> {
            }).show(getSupportFragmentManager(), "");

        });

        menuButton.setOnClickListener(v -> {
            // Collapsing shrinks the menu container to dp_25 wide; expanding restores dp_90.
            // Height stays dp_200, vertically centred in both states. Fresh LayoutParams replace
            // any rules or margins set in XML.
            if (menuExpanded) {
                TraceHelper.getInstance().trackSpecialClassDrawerButtonClick("收起");

                menuExpanded = false;
                menuRecycler.setVisibility(View.GONE);

                int height = (int) getResources().getDimension(R.dimen.dp_200);
                int width = (int) getResources().getDimension(R.dimen.dp_25);


                RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams(width, height);
                menuLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                menuLayout.setLayoutParams(menuLayoutParams);
                menuButton.setImageResource(R.mipmap.icon_topic_menu_btn2);

            } else {
                TraceHelper.getInstance().trackSpecialClassDrawerButtonClick("展开");

                menuExpanded = true;
                menuRecycler.setVisibility(View.VISIBLE);
                int height = (int) getResources().getDimension(R.dimen.dp_200);
                int width = (int) getResources().getDimension(R.dimen.dp_90);


                RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams(width, height);
                menuLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                menuLayout.setLayoutParams(menuLayoutParams);

                menuButton.setImageResource(R.mipmap.icon_topic_mene_btn);
            }
        });

        // Opens a new instance of this activity in the my-classes mode (TopicType 1).
        myTopicLayout.setOnClickListener(v -> {
            if (ClickUtils.isFastClick())
                return;
            TraceHelper.getInstance().trackSpecialClassCourseClick();
            Bundle bundle = new Bundle();
            bundle.putInt("TopicType", 1);
            ActivityNavigator.startActivity(LandTopicClassActivity.class, bundle);
        });

        finishButton.setOnClickListener(v -> finish());

        scrollTopButton.setOnClickListener(v -> classRecycler.smoothScrollToPosition(0));

        // Records the category and its index before reloading, so showTopicClassHome picks the
        // classes at this index. The highlight moves right away, before the data returns.
        menuAdapter.setOnItemClickListener((adapter, view, position) -> {
            categoryName = menuAdapter.getData().get(position).getCategoryName();
            categoryId = menuAdapter.getData().get(position).getCategoryId();
            presenter.loadTopicClassHome(categoryId);
            categoryIndex = position;
            TraceHelper.getInstance().trackSpecialClassTypeClick(categoryName);
            menuAdapter.setSelectedPosition(position);
        });

        // Tapping an item's child view requests its phase status, whose answer arrives in
        // showPhaseStatus, and sends a tracking event with both status texts.
        classAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            selectedBean = classAdapter.getData().get(position);
            presenter.loadPhaseStatus(selectedBean.unit, selectedBean.level);

            String sessions_complete = selectedBean.getRecommendLevel().toString();
            // Drops the first and last characters of the text. A list whose text is "[1, 2]"
            // becomes "1, 2".
            sessions_complete = sessions_complete.substring(1, sessions_complete.length() - 1);
            // getStatusTexts is called twice with the same arguments; element 0 and element 1 fill
            // different tracking fields.
            TraceHelper.getInstance().trackSpecialClassTimetableClick(categoryName,
                    selectedBean.getZnName(),
                    classAdapter.getStatusTexts(selectedBean.getCoursewareSpStatus().getSpecialSpType(), selectedBean.getCoursewareSpStatus().getCourseRecord())[0],
                    sessions_complete,
                    topicType == 1 ? "我的专题课页" : "专题课课表页",
                    classAdapter.getStatusTexts(selectedBean.getCoursewareSpStatus().getSpecialSpType(), selectedBean.getCoursewareSpStatus().getCourseRecord())[1]
            );

        });

        // A tap on the item body itself only tracks, with an empty last field; it requests no
        // phase status.
        classAdapter.setOnItemClickListener((adapter, view, position) -> {

            TopicClassBean topicClassBean = classAdapter.getData().get(position);
            String sessions_complete = topicClassBean.getRecommendLevel().toString();
            sessions_complete = sessions_complete.substring(1, sessions_complete.length() - 1);
            TraceHelper.getInstance().trackSpecialClassTimetableClick(categoryName,
                    topicClassBean.getZnName(),
                    classAdapter.getStatusTexts(topicClassBean.getCoursewareSpStatus().getSpecialSpType(), topicClassBean.getCoursewareSpStatus().getCourseRecord())[0],
                    sessions_complete,
                    topicType == 1 ? "我的专题课页" : "专题课课表页",
                    ""
            );

        });

        // Reloads according to the mode. In category mode it reuses the current categoryId, so the
        // selected category is kept.
        refreshButton.setOnClickListener(v -> {
            if (topicType == 1) {
                presenter.loadTopicClassList();
            } else {
                presenter.loadTopicClassHome(categoryId);
            }
            permissionHelper.loadCards(false, true);
        });
    }

    /**
     * Builds the placeholder footer shown after the class list; tapping it only sends a tracking
     * event.
     */
    private View createFooterView() {
        View view = getLayoutInflater().inflate(R.layout.item_topic_class_footer, classRecycler, false);

        view.setOnClickListener(v -> TraceHelper.getInstance().trackSpecialClassTimetableClick(categoryName,
                "敬请期待",
                "敬请期待", "",
                topicType == 1 ? "我的专题课页" : "专题课课表页",
                ""
        ));

        return view;
    }


    @Override
    public void showTopicClasses(List<TopicClassBean> topicClasses) {
        // The adapter data and footer are cleared first, so repeated loads never stack footers or
        // duplicate items.
        classAdapter.getData().clear();
        classAdapter.removeAllFooterView();
        classList.clear();
        classList.addAll(topicClasses);
        classAdapter.setList(classList);

        // The footer is added only when there are classes; an empty result shows the no-booking
        // message instead.
        if (classList.size() > 0) {
            classRecycler.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            classAdapter.addFooterView(createFooterView());
        } else {
            classRecycler.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            tipsImage.setImageResource(R.mipmap.icon_topic_empty);
            tipsText.setText("当前没有预约专题课哦～");
        }
    }

    @Override
    public void showTopicClassHome(List<TopicClassHomeListBean.DataDTO> data) {
        // Rebuilds both lists from one response. Each category carries its own classes, and only
        // the classes of categoryIndex are shown.
        menuAdapter.getData().clear();
        categoryList.clear();
        categoryList.addAll(data);

        if (categoryList.size() > 0) {
            // Guards against an index left over from a longer earlier list, which would otherwise
            // throw on get.
            if (categoryIndex >= categoryList.size()) {
                categoryIndex = 0;
                menuAdapter.setSelectedPosition(0);
            }
            categoryName = categoryList.get(categoryIndex).getCategoryName();
        }
        menuAdapter.setList(categoryList);

        classAdapter.getData().clear();
        classAdapter.removeAllFooterView();
        classList.clear();
        if (categoryList.size() > 0) {
            // data and categoryList hold the same items here, so this reads the selected
            // category's classes.
            classList.addAll(data.get(categoryIndex).getCategorySpecial());
        }
        classAdapter.setList(classList);

        // With categories present, the class list or the empty-category message is shown, and the
        // menu is made visible again after a possible earlier error.
        if (categoryList.size() > 0) {
            if (classList.size() > 0) {
                classRecycler.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                classAdapter.addFooterView(createFooterView());
            } else {
                // Only this branch reports the empty-category view to tracking.
                errorLayout.setVisibility(View.VISIBLE);
                classRecycler.setVisibility(View.GONE);
                tipsImage.setImageResource(R.mipmap.icon_topic_empty);
                tipsText.setText("此专题课分类下还没有开放相关的课程\n再看看其他的吧～");
                TraceHelper.getInstance().showSpecialClassNoCourseView(categoryName);
            }
            // Restores the drawer state the user chose, since showTopicError may have hidden the
            // menu.
            if (menuExpanded) {
                menuRecycler.setVisibility(View.VISIBLE);
            } else {
                menuRecycler.setVisibility(View.GONE);
            }
            menuLayout.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
        } else {
            // No categories at all: the menu is hidden entirely and a general no-courses message
            // is shown.
            menuLayout.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
            menuRecycler.setVisibility(View.GONE);
            classRecycler.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            tipsImage.setImageResource(R.mipmap.icon_no_class_error);
            tipsText.setText("没有开放相关的课程\n再看看其他的吧～");
        }

        // Forces a full redraw after setList and the footer changes.
        classAdapter.notifyDataSetChanged();
    }

    /**
     * errorMsg is not shown; every failure hides the menu and list and shows the same fixed
     * network message.
     */
    @Override
    public void showTopicError(String errorMsg) {
        menuLayout.setVisibility(View.GONE);
        menuButton.setVisibility(View.GONE);
        menuRecycler.setVisibility(View.GONE);
        classRecycler.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        tipsImage.setImageResource(R.mipmap.icon_no_class_error);
        tipsText.setText("刚刚断网了");
    }

    /**
     * Status 2 shows the QR code dialog with the message. Status 1 opens LandMyClassActivity with
     * courseType 12 and the tapped class's level and unit. Any other status shows the message in a
     * dialog whose OK action does nothing.
     */
    @Override
    public void showPhaseStatus(PhaseStatus phaseStatus) {
        if (phaseStatus.status == 2) {
            qrCode = phaseStatus.qrcode;
            QRCodeDialog.newInstance(qrCode, phaseStatus.msg)
                    .show(getSupportFragmentManager(), "");
        } else if (phaseStatus.status == 1) {

            Intent intent = new Intent();
            intent.setClass(this, LandMyClassActivity.class);
            intent.putExtra("courseType", 12);
            intent.putExtra("level", selectedBean.getLevel());
            intent.putExtra("unit", selectedBean.getUnit());
            startActivity(intent);

        } else {
            TopicNomalDialog.newInstance(phaseStatus.msg,
                    BelrotecApplication.getAppContext().getResources().getString(R.string.ok),
                    () -> {

                    }
            ).show(getSupportFragmentManager(), "");
        }
    }
}
