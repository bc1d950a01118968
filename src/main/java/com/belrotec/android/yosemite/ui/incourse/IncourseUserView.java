/*
 * Contract for a user's canvas in class: it receives user info, live audio state and the
 * visibility of its volume indicator.
 */
package com.belrotec.android.yosemite.ui.incourse;

import com.belrotec.android.yosemite.models.beans.IncourseUserInfoBean;

/**
 * 教室里一个用户的固定画布（IncourseFixedUserView / IncourseFixedUserSmallView）。
 */
public interface IncourseUserView {
    void updateUserInfo(IncourseUserInfoBean userInfo);

    // volume: 音量等级，audioEnable: 麦克风是否打开
    void updateAudioState(int volume, boolean audioEnable);

    void setVolumeVisibility(int visibility);
}
