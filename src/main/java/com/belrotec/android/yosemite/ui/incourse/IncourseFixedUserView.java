/*
 * Inflates a layout into itself and caches its name, trophy, state, volume and microphone views.
 * updateUserInfo refreshes them from an IncourseUserInfoBean, and updateAudioState drives the
 * volume bar and microphone button from live audio data. Subclasses pass their own layout through
 * the protected constructor, and that layout needs every id looked up here.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotec.android.yosemite.models.beans.IncourseUserInfoBean;
import com.belrotec.magicears.R;

/**
 * 用户的固定画布：名字、奖杯数、音量和麦克风按钮，视频移走后留在原位。
 */
public class IncourseFixedUserView extends RelativeLayout implements IncourseUserView {
    private TextView userNameText;
    private TextView trophyText;
    private TextView stateText;
    private ProgressBar volumeBar;
    private IncourseOperationView mOperationView;

    public IncourseFixedUserView(Context context) {
        this(context, R.layout.incourse_fixeduserview);
    }

    /**
     * The layout is attached to this RelativeLayout (attach is true), so its views become children
     * of this view.
     */
    protected IncourseFixedUserView(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        userNameText = findViewById(R.id.userNameText);
        trophyText = findViewById(R.id.trophyText);
        stateText = findViewById(R.id.userStateText);
        volumeBar = findViewById(R.id.volumeBar);
        mOperationView = findViewById(R.id.operationView);
    }

    public IncourseOperationView getmOperationView() {
        return mOperationView;
    }

    @Override
    public void updateUserInfo(IncourseUserInfoBean userInfo) {
        userNameText.setText(userInfo.getUserName());
        // 只有学生有奖杯
        trophyText.setVisibility(userInfo.getUserRole() == 0 ? View.VISIBLE : View.GONE);
        trophyText.setText(String.valueOf(userInfo.getTrophy()));
        // Class over is checked before online, so a user who is both offline and finished shows
        // 已下课.
        if (userInfo.isClassOver()) {
            stateText.setText("已下课");
            stateText.setVisibility(View.VISIBLE);
        } else if (!userInfo.isOnline()) {
            stateText.setText("未在线");
            stateText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the state text's space, so the layout does not
            // shift.
            stateText.setVisibility(View.INVISIBLE);
        }
        // 与 IncourseUserController.updateAudioState 一致：学生自己总是显示开麦
        mOperationView.setAudioEnable(userInfo.isAudioEnable() || (userInfo.getUserRole() == 0 && userInfo.isSelf()));
    }

    @Override
    public void updateAudioState(int volume, boolean audioEnable) {
        // With audio off, the bar shows 0 whatever volume is reported; for example, volume 7 with
        // audioEnable false shows 0.
        volumeBar.setProgress(audioEnable ? volume : 0);
        mOperationView.setAudioEnable(audioEnable);
    }

    @Override
    public void setVolumeVisibility(int visibility) {
        volumeBar.setVisibility(visibility);
    }
}
