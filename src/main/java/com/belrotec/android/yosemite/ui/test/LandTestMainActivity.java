/*
 * Full-screen test home with two entries, stage tests and monthly tests, which open
 * LandTestListActivity with type 0 or 1. On each resume and refresh tap, LandTestMainPresenter
 * loads prompt details. showPromptDetail stores them and shows a bubble, with its title, for each
 * section that is present, tracking its display. Tapping a bubble opens TestWebViewActivity with
 * that section's URL and title, read from the stored promptDetail. UserManager.getProportion()
 * chooses between two layouts.
 */
package com.belrotec.android.yosemite.ui.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotec.android.yosemite.api.PromptView;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.PromptDetailBean;
import com.belrotec.android.yosemite.presenter.LandTestMainPresenter;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.magicears.R;

public class LandTestMainActivity extends BaseActivity<LandTestMainPresenter> implements View.OnClickListener, PromptView {
    private ImageView stageImage;
    private ImageView monthImage;
    private RelativeLayout stageBubble;
    private RelativeLayout monthBubble;
    private TextView stageTitleText;
    private TextView monthTitleText;
    private ImageView refreshImage;
    private ImageView backImage;
    /**
     * Last result passed to showPromptDetail. Bubble clicks read it, and a bubble is visible only
     * when its section in this object is non-null.
     */
    private PromptDetailBean promptDetail;

    @Override
    public void showPromptError(String msg) {
    }

    private void initPresenter() {
        presenter = new LandTestMainPresenter(this, this);
        presenter.attachView(this);
    }

    @Override
    public void showPromptDetail(PromptDetailBean promptDetailBean) {
        promptDetail = promptDetailBean;
        // Each section is checked on its own: a null section hides its bubble, so a bubble from an
        // earlier result disappears on refresh.
        if (promptDetailBean.gradingStageTestBo != null) {
            stageBubble.setVisibility(View.VISIBLE);
            stageTitleText.setText(promptDetailBean.gradingStageTestBo.name);
            TraceHelper.getInstance().showTestHomeBubbleView("阶段测评", promptDetailBean.gradingStageTestBo.name, "" + promptDetailBean.gradingStageTestBo.id);
        } else {
            stageBubble.setVisibility(View.GONE);
        }
        if (promptDetailBean.monthTestBo != null) {
            monthBubble.setVisibility(View.VISIBLE);
            monthTitleText.setText(promptDetailBean.monthTestBo.monthTestTime);
            TraceHelper.getInstance().showTestHomeBubbleView("月度测评", promptDetailBean.monthTestBo.monthTestTime, "" + promptDetailBean.monthTestBo.id);
        } else {
            monthBubble.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_stage:
                // 参数的类型需要与列表页一致才能预想对应的数据显示
                intent.putExtra("type", 0);
                intent.setClass(this, LandTestListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_month:
                intent.putExtra("type", 1);
                intent.setClass(this, LandTestListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_refresh:
                // Refresh reloads the cards and the prompt details, the same calls that onResume
                // makes.
                permissionHelper.loadCards(false, true);
                presenter.loadPromptDetail();
                break;
            case R.id.rl_stage_bubble:
                // The stage bubble sends a fixed id of 0 and state 0, with the URL and name taken
                // from gradingStageTestBo.
                intent.putExtra("key_web_url", promptDetail.gradingStageTestBo.url);
                intent.putExtra("key_web_title", promptDetail.gradingStageTestBo.name);
                intent.putExtra("key_web_id", 0);
                intent.putExtra("key_web_state", 0);
                intent.setClass(this, TestWebViewActivity.class);
                startActivity(intent);
                TraceHelper.getInstance().trackTestHomeBubbleClick("阶段测评", promptDetail.gradingStageTestBo.name, "" + promptDetail.gradingStageTestBo.id);
                break;
            case R.id.rl_month_bubble:
                // The month bubble sends only the URL and the test time as the title.
                intent.putExtra("key_web_url", promptDetail.monthTestBo.monthTestUrl);
                intent.putExtra("key_web_title", promptDetail.monthTestBo.monthTestTime);
                intent.setClass(this, TestWebViewActivity.class);
                startActivity(intent);
                TraceHelper.getInstance().trackTestHomeBubbleClick("月度测评", promptDetail.monthTestBo.monthTestTime, "" + promptDetail.monthTestBo.id);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A proportion of 0 selects the main4_3 layout, and any other value selects the default
        // layout.
        setContentView(UserManager.getProportion() == 0 ? R.layout.activity_land_test_main4_3 : R.layout.activity_land_test_main);
        stageImage = findViewById(R.id.iv_stage);
        monthImage = findViewById(R.id.iv_month);
        stageBubble = findViewById(R.id.rl_stage_bubble);
        monthBubble = findViewById(R.id.rl_month_bubble);
        stageTitleText = findViewById(R.id.tv_stage_title);
        monthTitleText = findViewById(R.id.tv_month_title);
        refreshImage = findViewById(R.id.iv_refresh);
        backImage = findViewById(R.id.iv_back);
        stageImage.setOnClickListener(this);
        monthImage.setOnClickListener(this);
        stageBubble.setOnClickListener(this);
        monthBubble.setOnClickListener(this);
        refreshImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        initPresenter();
        // 埋点
        TraceHelper.getInstance().showTestHomeView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prompt details load on every resume, so the bubbles reflect tests completed in the web
        // page.
        presenter.loadPromptDetail();
        permissionHelper.loadCards(false, true);
    }
}
