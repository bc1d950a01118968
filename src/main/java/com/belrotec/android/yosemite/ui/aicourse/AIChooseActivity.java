/*
 * Entry screen whose two tabs open the Chinese or the English AI course screen, and whose back
 * button closes it. It loads cards through permissionHelper once on creation. Like
 * AIChineseActivity, it times the visit between onResume and onStop and reports it as a page
 * leave.
 */
package com.belrotec.android.yosemite.ui.aicourse;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.utils.ActivityNavigator;
import com.belrotec.magicears.R;

public class AIChooseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private RelativeLayout chineseTab;
    private RelativeLayout englishTab;
    private long startTime = 0;

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through with no action.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_zj_tab:
                ActivityNavigator.startActivity(AIChineseActivity.class);
                break;
            case R.id.rl_wj_tab:
                ActivityNavigator.startActivity(AIEnglishActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen as in the other AI screens: a proportion of 0 picks the 4:3
        // variant.
        setContentView(UserManager.getProportion() == 0 ? R.layout.activity_ai_choose4_3 : R.layout.activity_ai_choose);
        chineseTab = (RelativeLayout) findViewById(R.id.rl_zj_tab);
        englishTab = (RelativeLayout) findViewById(R.id.rl_wj_tab);
        backButton = (ImageView) findViewById(R.id.iv_back);

        backButton.setOnClickListener(this);
        chineseTab.setOnClickListener(this);
        englishTab.setOnClickListener(this);

        permissionHelper.loadCards(false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, in whole seconds, so each report covers only the latest stretch
        // between resume and stop.
        startTime = System.currentTimeMillis() / 1000;
    }

    @Override
    protected void onStop() {
        super.onStop();
        long endTime = System.currentTimeMillis() / 1000;
        TraceHelper.getInstance().trackPageLeave("AI课聚合页", endTime - startTime);
    }
}
