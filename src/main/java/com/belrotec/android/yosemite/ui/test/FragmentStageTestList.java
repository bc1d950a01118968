/*
 * Shows the stage-test list as a fragment. Each time it resumes, on retry, on pull-to-refresh and
 * when the pushed test page is torn down, the public stageTestList is cleared and
 * loadStageTestList fetches it again on an IO thread, with the result handled on the main thread.
 * The response decides which of three views is visible: the list, the empty layout, or the failed
 * layout with its retry button. Tapping an item's button builds a Bundle from that entry and adds
 * FragmentTestWebView through MainActivity, passing this fragment so the web page can trigger the
 * reload. loadDisposable holds the latest request, and a new load or onDestroyView disposes it.
 */
package com.belrotec.android.yosemite.ui.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.base.lrecyclerview.interfaces.OnRefreshListener;
import com.belrotec.android.yosemite.base.lrecyclerview.recyclerview.LRecyclerView;
import com.belrotec.android.yosemite.base.lrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.belrotec.android.yosemite.models.test.StageListBean.StageTestListDTO;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.ui.EditUserInfo.RecyclerViewSpacesItemDecoration;
import com.belrotec.android.yosemite.ui.MainActivity;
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

public class FragmentStageTestList extends BaseFragment {
    private LRecyclerView recyclerView;
    private StageTestListAdapter stageTestAdapter;
    private LRecyclerViewAdapter wrapperAdapter;
    private ConstraintLayout backButton;
    /**
     * Public because FragmentTestWebView clears it and calls loadStageTestList directly. Callers
     * must clear it before loading, since the success path appends with addAll instead of
     * replacing.
     */
    public List<StageTestListDTO> stageTestList = new ArrayList<>();
    private Button retryButton;
    private LinearLayout failedLayout;
    private LinearLayout emptyLayout;
    private TextView emptyTipsText;
    /**
     * Subscription of the latest list request, kept so that a newer load or onDestroyView can
     * dispose it before its callbacks touch the views.
     */
    private Disposable loadDisposable;

    private void goBack() {
        popBackStack();
    }

    /**
     * 延迟1秒关闭加载框并结束列表刷新
     */
    private void scrollToTopDelayed() {
        // Posted on the RecyclerView, so it runs on the main thread whether it is called from the
        // error consumer or from the refresh listener; refreshComplete ends an active pull
        // refresh.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseApi.dismissIfShowing(activity.progressDialog);
                recyclerView.refreshComplete(0);
            }
        }, 1000);
    }

    /**
     * Disposing the previous subscription first means at most one response per load reaches the
     * views. Only the success path changes stageTestList, and it appends, so calling this twice
     * without clearing would list every entry twice.
     */
    public void loadStageTestList(){
        Log.d("stateTestList","getStageTestListCall 请求");
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        loadDisposable = ApiServices.getTService().getStageTestInfo()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    // A response that arrives but reports failure is rethrown as ServerException.
                    // Because it is thrown inside the onNext consumer, RxJava routes it to the
                    // error consumer below, so server failures and network failures share the
                    // failed-layout path.
                    if (response.isSuccessfull()) {
                        stageTestList.addAll(response.getResult().getStageTestList());
                        stageTestAdapter.setItems(stageTestList);
                        failedLayout.setVisibility(View.GONE);
                        // Example: a result with zero entries hides the list and shows the empty
                        // layout with the tip text set in initViews; one or more entries show the
                        // list and hide the empty layout.
                        if (stageTestList.size() > 0){
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            stageTestAdapter.setItems(stageTestList);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        // Exposure is tracked on every successful load, including an empty one.
                        StageTestTracker.trackListExpose();
                        Log.i("stateTestList", "列表展示完毕埋点");
                    } else {
                        throw new ServerException(response);
                    }
                }, (error) -> {
                    // The failed layout replaces both the list and the empty view, and its retry
                    // button clears the list and loads again.
                    failedLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    Log.d("belrotec", "getStageTestListCall onFailure: " + error.getMessage());
                    // 公共错误处理
                    NetworkErrorHandler.handleError(error);
                    // On failure the delayed close also runs, so any progress dialog and any
                    // active pull refresh are ended a second later.
                    scrollToTopDelayed();
                });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_stage_test_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposed before super so a late response cannot update views that are being torn down.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first is required because loadStageTestList appends. Loading here also
        // refreshes the list after returning from another screen.
        stageTestList.clear();
        loadStageTestList();
    }

    private void initViews(View view) {
        // Spacing map read by RecyclerViewSpacesItemDecoration: 16 dp below each item and nothing
        // on the other sides.
        HashMap<String, Integer> features = new HashMap<>();
        features.put("right_decoration", 0);
        features.put("left_decoration", 0);
        features.put("top_decoration", MathUtils.dpToPx(0.0F));
        features.put("bottom_decoration", MathUtils.dpToPx(16.0F));
        recyclerView = (LRecyclerView) view.findViewById(R.id.test_recycleView);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(features));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        backButton = (ConstraintLayout) view.findViewById(R.id.backBtn);
        retryButton = view.findViewById(R.id.btn_stage_test_faild);
        failedLayout = view.findViewById(R.id.ll_stage_test_faild);

        emptyLayout = view.findViewById(R.id.ll_stage_Empty);
        emptyTipsText = view.findViewById(R.id.tv_stage_text);
        emptyTipsText.setText(getResources().getString(R.string.stage_test_list_empty_tips));

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stageTestList.clear();
                loadStageTestList();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });



        stageTestAdapter = new StageTestListAdapter(getContext());
        stageTestAdapter.setOnItemClickListener(new StageTestListAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(int position, View view) {
                // Only a tap on the view with id iv_stage_btn opens a test; taps on other views in
                // the row do nothing.
                if (view.getId() == R.id.iv_stage_btn) {
                    // Guards against a stale position after the list was cleared for a reload.
                    if (position < 0 || position >= stageTestList.size()) {
                        return;
                    }
                    // The test page is pushed over the list, which reloads once the page closes.
                    StageTestListDTO stageTestDTO = stageTestList.get(position);
                    Bundle bundle = new Bundle();
                    // These keys are the ones FragmentTestWebView.loadWebPage reads, and
                    // key_web_state becomes its rankStateCode.
                    bundle.putString("key_web_url", stageTestDTO.getUrl());
                    bundle.putString("key_web_title", stageTestDTO.getName());
                    bundle.putString("key_web_id", stageTestDTO.getId());
                    bundle.putInt("key_web_state", stageTestDTO.getState());
                    FragmentTestWebView fragment = new FragmentTestWebView();
                    fragment.setArguments(bundle);
                    fragment.setParentFragment(FragmentStageTestList.this);
                    ((MainActivity) activity).addFragment(fragment);
                }
            }
        });

        // LRecyclerView receives the wrapping LRecyclerViewAdapter, not StageTestListAdapter
        // itself.
        wrapperAdapter = new LRecyclerViewAdapter(stageTestAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh clears and reloads, then schedules the delayed close that ends
                // the refresh header.
                stageTestList.clear();
                loadStageTestList();
                scrollToTopDelayed();
            }
        });
    }
}
