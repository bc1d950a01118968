/*
 * Full-screen horizontal list of either stage tests (type 0) or monthly tests (any other type),
 * chosen by the "type" Intent extra. On each resume or refresh tap, LandTestPresenter loads the
 * matching data and calls back showStages or showMonths. These rebuild testList in place, append
 * one trailing placeholder item and notify the adapter. Tapping a child view of an item opens
 * TestWebViewActivity with that entry's URL, a title and id, and tracks the tap as either a start
 * or a view. The presenter is created in initList and detached in onDestroy.
 */
package com.belrotec.android.yosemite.ui.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.api.StageMonthView;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.models.beans.MonthListBean;
import com.belrotec.android.yosemite.models.test.StageListBean.StageTestListDTO;
import com.belrotec.android.yosemite.presenter.LandTestPresenter;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.ui.adapter.TestListAdapter;
import com.belrotec.android.yosemite.utils.StageTestTracker;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class LandTestListActivity extends BaseActivity<LandTestPresenter> implements StageMonthView, View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * The single list instance given to TestListAdapter. It is cleared and refilled in place, so
     * each change needs notifyDataSetChanged.
     */
    private final List<StageTestListDTO> testList = new ArrayList<>();
    private TestListAdapter testListAdapter;
    private ImageView refreshImage;
    private ImageView backImage;
    private ImageView titleImage;
    /**
     * 0 selects the stage list, and any other value selects the monthly list.
     */
    private int listType;

    private void initList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BelrotecApplication.getAppContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        testListAdapter = new TestListAdapter(testList);
        recyclerView.setAdapter(testListAdapter);
        testListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra("key_web_url", testList.get(position).getUrl());
            // The iv_statue child starts the test and gets a year and month title, so year Y and
            // month M give "Y年M月". Any other child views the entry under its name.
            switch (view.getId()) {
                case R.id.iv_statue:
                    intent.putExtra("key_web_title", testList.get(position).getYear() + "年" + testList.get(position).getMonth() + "月");
                    TraceHelper.getInstance().trackTestStartClick(listType == 0 ? "阶段测评" : "月度测评", testList.get(position).getName(), testList.get(position).getId());
                    break;
                default:
                    intent.putExtra("key_web_title", testList.get(position).getName());
                    TraceHelper.getInstance().trackTestViewClick(listType == 0 ? "阶段测评" : "月度测评", testList.get(position).getName(), testList.get(position).getId());
                    break;
            }
            intent.putExtra("key_web_id", testList.get(position).getId());
            // From this screen key_web_state is always 0.
            intent.putExtra("key_web_state", 0);
            intent.setClass(this, TestWebViewActivity.class);
            startActivity(intent);
        });
        // The presenter is created after the adapter, so callbacks started from onResume find
        // testListAdapter already set.
        presenter = new LandTestPresenter(this, this);
        presenter.attachView(this);
    }

    @Override
    public void showStageMonthError(String msg) {

    }

    @Override
    public void showMonths(List<MonthListBean.ListDTO> list) {
        // Each month's status doubles as its view type. A final item of type -2 is appended after
        // the months, so the adapter holds at least one item even for an empty result.
        testList.clear();
        StageTestListDTO stageTestListDTO;
        for (MonthListBean.ListDTO dto : list) {
            stageTestListDTO = new StageTestListDTO();
            stageTestListDTO.setItemType(dto.status);
            stageTestListDTO.setId(dto.id);
            stageTestListDTO.setUserId(dto.userId);
            stageTestListDTO.setGradingUserId(dto.gradingUserId);
            stageTestListDTO.setFinishClassNumber(dto.finishClassNumber);
            stageTestListDTO.setMonth(dto.month);
            stageTestListDTO.setStatus(dto.status);
            stageTestListDTO.setType(dto.type);
            stageTestListDTO.setYear(dto.year);
            stageTestListDTO.setUrl(dto.url);
            testList.add(stageTestListDTO);

        }
        stageTestListDTO = new StageTestListDTO();
        stageTestListDTO.setItemType(-2);
        testList.add(stageTestListDTO);
        // 记得刷新
        testListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showStages(List<StageTestListDTO> list) {
        testList.clear();
        StageTestListDTO stageTestListDTO;
        for (StageTestListDTO dto : list) {
            // Stage entries are reused as they are and forced to view type 4, followed by one
            // trailing item of type -1.
            dto.setItemType(4);
            testList.add(dto);
        }
        stageTestListDTO = new StageTestListDTO();
        stageTestListDTO.setItemType(-1);
        testList.add(stageTestListDTO);
        // 记得刷新
        testListAdapter.notifyDataSetChanged();

        // 列表展示埋点
        StageTestTracker.trackListExpose();
        Log.i("LandTestListActivity", "列表展示完毕埋点");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                // Refresh reloads the current list type and calls loadCards, the same pair of
                // calls that onResume makes.
                if (listType == 0) {
                    presenter.loadStageTestList();
                } else {
                    presenter.loadMonthList();
                }
                permissionHelper.loadCards(false, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_land_test_list);
        // Defaults to 0, the stage list, when the extra is missing.
        listType = getIntent().getIntExtra("type", 0);
        recyclerView = findViewById(R.id.recyclerview);
        refreshImage = findViewById(R.id.iv_refresh);
        backImage = findViewById(R.id.iv_back);
        titleImage = findViewById(R.id.iv_title);
        refreshImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        initList();
        // 埋点
        TraceHelper.getInstance().showTestListView(listType == 0 ? "阶段测评" : "月度测评");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes the list after returning from a test page.
        if (listType == 0) {
            presenter.loadStageTestList();
            titleImage.setImageResource(R.mipmap.icon_land_test_list_stage_title);
        } else {
            presenter.loadMonthList();
            titleImage.setImageResource(R.mipmap.icon_land_test_list_month_title);
        }
        permissionHelper.loadCards(false, true);
    }
}
