/*
 * Shows the stage test list fetched from the server, with pull-to-refresh, an error view with a
 * retry button, and an empty-result view. onCreate builds the views through initViews. onResume,
 * the retry button and the refresh listener each clear stageList and call logVolumeLevels. That
 * method drops any request still pending, fetches the list on an IO thread and switches between
 * the list, empty and error views on the main thread. stageList is shared by the response handler
 * and the item click listener, which opens TestWebViewActivity for the tapped entry, and onDestroy
 * disposes the pending request.
 */
package com.belrotec.android.yosemite.ui.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.lrecyclerview.interfaces.OnRefreshListener;
import com.belrotec.android.yosemite.base.lrecyclerview.recyclerview.LRecyclerView;
import com.belrotec.android.yosemite.base.lrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.belrotec.android.yosemite.models.test.StageListBean;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.ui.EditUserInfo.RecyclerViewSpacesItemDecoration;
import com.belrotec.android.yosemite.utils.MathUtils;
import com.belrotec.android.yosemite.utils.StageTestTracker;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class StageTestListActivity extends BaseActivity {

    // 下拉刷新控件
    private LRecyclerView recyclerView;
    /** 返回按钮 */
    private ConstraintLayout backLayout;
    /** 加载失败重试按钮 */
    private Button retryButton;
    /** 视图：加载错误 */
    private LinearLayout failedLayout;
    /** 视图：无结果 */
    private LinearLayout emptyLayout;
    /** 视图：空列表提示 */
    private TextView emptyText;
    /**
     * Holds the loaded entries. The adapter keeps its own copy via setItems, but the click
     * listener indexes into this list, so both have to be refilled together.
     */
    public List<StageListBean.StageTestListDTO> stageList = new ArrayList<>();
    /**
     * Adapter
     */
    private StageTestListAdapter adapter;
    private LRecyclerViewAdapter wrapperAdapter;
    /**
     * Subscription of the latest list request, kept so that a new request or onDestroy can dispose
     * it before its callbacks touch the views.
     */
    private Disposable stageDisposable;



    /**
     * Close the page.
     */
    private void closePage() {
        finish();
    }

    /**
     * Init the View of the page.
     * 初始化View
     */
    private void initViews() {

        // Per-side offsets for RecyclerViewSpacesItemDecoration. Only the bottom is non-zero (16
        // dp converted to pixels), so each row gets a 16 dp gap below it.
        HashMap<String, Integer> offsetMap = new HashMap<>();
        offsetMap.put("right_decoration", 0);
        offsetMap.put("left_decoration", 0);
        offsetMap.put("top_decoration", MathUtils.dpToPx(0.0f));
        offsetMap.put("bottom_decoration", MathUtils.dpToPx(16.0f));
        recyclerView = findViewById(R.id.test_recycleView);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(offsetMap));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        backLayout = (ConstraintLayout)findViewById(R.id.backBtn);
        retryButton = (Button) findViewById(R.id.btn_stage_test_faild);
        failedLayout = (LinearLayout)  findViewById(R.id.ll_stage_test_faild);
        emptyLayout = (LinearLayout)  findViewById(R.id.ll_stage_Empty);
        emptyText = (TextView)  findViewById(R.id.tv_stage_text);
        emptyText.setText(getResources().getString(R.string.stage_test_list_empty_tips));

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stageList stays empty while the new request runs, although the adapter still
                // shows the old rows; a tap in that window fails the bounds check below and is
                // ignored.
                stageList.clear();
                logVolumeLevels();
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        // 阶段测试列表
        adapter = new StageTestListAdapter(this);
        adapter.setOnItemClickListener(new StageTestListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View childView) {
                // Only the action button of a row has a click listener in the adapter, so any
                // other view id is ignored.
                if (childView.getId() == R.id.iv_stage_btn) {
                    if (position < 0 || position >= stageList.size()) {
                        return;
                    }
                    StageListBean.StageTestListDTO stageTestDTO = stageList.get(position);// 点击的item
                    // These extra keys are the ones TestWebViewActivity.onCreate reads. State 0
                    // also gets the test icon in the adapter and is the only state that logs the
                    // start line below.
                    Intent intent = new Intent(StageTestListActivity.this, TestWebViewActivity.class);
                    intent.putExtra("key_web_url",stageTestDTO.getUrl());
                    intent.putExtra("key_web_title",stageTestDTO.getName());
                    intent.putExtra("key_web_id",stageTestDTO.getId());
                    intent.putExtra("key_web_state",stageTestDTO.getState());
                    startActivity(intent);
                    if (stageTestDTO.getState() == 0){
                        Log.i("stateTestList", "开始测试埋点");
                    }
                }
            }
        });

        // The LRecyclerView receives the LRecyclerViewAdapter wrapping StageTestListAdapter, not
        // the plain adapter itself.
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload and the end of the refresh animation are independent:
                // finishRefreshing closes the indicator after one second whether or not the
                // response has arrived.
                stageList.clear();
                logVolumeLevels();
                finishRefreshing();
            }
        });
    }



    /**
     * Posts a task delayed by 1000 ms on the list view that dismisses progressDialog if it is
     * showing and ends the refresh state. It is called after a pull refresh and again from the
     * request's error path.
     */
    private void finishRefreshing() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseApi.dismissIfShowing(progressDialog);
                recyclerView.refreshComplete(0);
            }
        }, 1000);
    }

    /**
     * Any earlier subscription is disposed first, so only the most recent request can update the
     * views. getStageTestInfo runs on Schedulers.io and its result is handled on the main thread.
     */
    public void logVolumeLevels() {
        Log.d("stateTestList", "getStageTestListCall 请求");
        if (stageDisposable != null) {
            stageDisposable.dispose();
        }
        stageDisposable = ApiServices.getTService()
                .getStageTestInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A response not marked successful is thrown as ServerException instead of
                    // being shown.
                    if (!response.isSuccessfull()) {
                        throw new ServerException(response);
                    }
                    // The list is replaced rather than appended to, so repeated loads never
                    // duplicate entries.
                    stageList.clear();
                    stageList.addAll(response.getResult().getStageTestList());
                    adapter.setItems(stageList);
                    failedLayout.setVisibility(View.GONE);
                    // An empty result hides the list and shows emptyLayout; failedLayout is hidden
                    // in both branches.
                    if(stageList.size()>0){
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        adapter.setItems(stageList);
                    }else{
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    // List exposure is tracked after every successful load, including an empty
                    // one.
                    StageTestTracker.trackListExpose();
                    Log.i("stateTestList", "列表展示完毕埋点");

                }, throwable -> {
                    // Only the error view stays visible, and its retry button starts a new load.
                    failedLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    Log.d("belrotec", "getStageTestListCall onFailure: " + throwable.getMessage());
                    NetworkErrorHandler.handleError(throwable);
                    finishRefreshing();

                });
    }

    @Override
    protected boolean isFullscreenEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置 View 属性
        setContentView(R.layout.fragment_stage_test_list);
        // Init the View
        initViews();

    }

    /**
     * Reloads each time the page comes to the foreground, including right after onCreate, so
     * entries are fetched again after returning from TestWebViewActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        stageList.clear();
        logVolumeLevels();
    }

    @Override
    public void onDestroy() {
        // Disposing here keeps a late response from updating views of a destroyed activity.
        if (stageDisposable != null) {
            stageDisposable.dispose();
        }
        super.onDestroy();
    }
}
