/*
 * Tracks one participant in a class: identity, role, trophies, online state, audio, video and pen
 * permissions, and the screen rectangles for their video. The updateData overloads fill a teacher
 * or a student from server status objects, then call setupOriginalRect, which computes the default
 * rectangle from ScreenSizeUtils and from the role, the self flag and localIndex. Neither overload
 * sets localIndex, so it must be set beforehand for other students to land in the right slot.
 * currentRect then takes the server-supplied position.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.ui.incourse.ScreenSizeUtils;

/**
 * 用户信息
 */
public class IncourseUserInfoBean {
    private long userId;
    private String userName;
    private boolean self;//是否为自己
    private int localIndex;//本地用户索引
    private int index;//服务端用户索引
    private int userRole;//用户角色,0:学生,1:老师
    private int trophy;//奖杯数
    private boolean online;//是否在线
    /**
     * 以下是课堂权限
     */
    private boolean audioEnable = true;//打开麦克风
    private boolean localAudioEnable = true;//本地控制项
    private boolean videoEnable = true;//打开摄像头
    private boolean localVideoEnable = true;//本地控制项
    private boolean penEnable = true;//画笔权限
    private boolean violationVideo;//违反课堂视频规则

    /**
     * 以下是视讯信息
     */
    private boolean muteAudio;//静音麦
    /**
     * Latest position from the server's videoPos, kept apart from the computed originalRect.
     */
    private IncourseRect currentRect;
    private IncourseRect originalRect;//原始的rect
    private IncourseRect originalMoveableRect;//原始的可移动的rect

    /**
     * 以下是课堂状态
     */
    private boolean classOver;


    public IncourseRect getCurrentRect() {
        return currentRect;
    }

    public int getIndex() {
        return index;
    }

    public int getLocalIndex() {
        return localIndex;
    }

    public IncourseRect getOriginalMoveableRect() {
        return originalMoveableRect;
    }

    public IncourseRect getOriginalRect() {
        return originalRect;
    }

    public int getTrophy() {
        return trophy;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserRole() {
        return userRole;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public boolean isClassOver() {
        return classOver;
    }

    public boolean isLocalAudioEnable() {
        return localAudioEnable;
    }

    public boolean isLocalVideoEnable() {
        return localVideoEnable;
    }

    public boolean isMuteAudio() {
        return muteAudio;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isPenEnable() {
        return penEnable;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isVideoEnable() {
        return videoEnable;
    }

    public boolean isViolationVideo() {
        return violationVideo;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public void setClassOver(boolean classOver) {
        this.classOver = classOver;
    }

    public void setCurrentRect(IncourseRect currentRect) {
        this.currentRect = currentRect;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLocalAudioEnable(boolean localAudioEnable) {
        this.localAudioEnable = localAudioEnable;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public void setLocalVideoEnable(boolean localVideoEnable) {
        this.localVideoEnable = localVideoEnable;
    }

    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOriginalMoveableRect(IncourseRect originalMoveableRect) {
        this.originalMoveableRect = originalMoveableRect;
    }

    public void setOriginalRect(IncourseRect originalRect) {
        this.originalRect = originalRect;
    }

    public void setPenEnable(boolean penEnable) {
        this.penEnable = penEnable;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setTrophy(int trophy) {
        this.trophy = trophy;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }

    public void setViolationVideo(boolean violationVideo) {
        this.violationVideo = violationVideo;
    }

    /**
     * Sizes are scaled from a 375-unit design width: scaledDensity is layoutWidth / 375, and each
     * size is cast down to whole pixels. With layoutWidth 750 the scale is 2, giving a margin of
     * 20, a gap of 10, a 270 by 240 video and 40-high name strips; with layoutHeight 1600 the left
     * edge is 1600 - 20 - 270 = 1310. The top of 45 is not scaled.
     */
    public void setupOriginalRect() {
        int videoAreaWidth = ScreenSizeUtils.layoutHeight;
        Float scaledDensity = ScreenSizeUtils.layoutWidth / 375f;
        int margin = (int) (10 * scaledDensity);
        int itemGap = (int) (5 * scaledDensity);
        int videoWidth = (int) (135 * scaledDensity);
        int videoHeight = (int) (120 * scaledDensity);
        int userNameItemHeight = (int) (20 * scaledDensity);
        int videoAreaLeft = videoAreaWidth - margin - videoWidth;
        int videoAreaTop = 45;
        // Role 0 is a student; any other role takes the teacher branch.
        if (userRole == 0) {
            int videoAreaRectTop = videoAreaTop + videoHeight;
            if (isSelf()) {//学生自己，画布放在老师画布下方
                int selfLeft = videoAreaLeft;
                // With the numbers above, the local student's box starts at 45 + 240 + 20 = 305,
                // just under the teacher's.
                int selfTop = videoAreaRectTop + margin;
                int selfWidth = videoWidth;
                int selfHeight = videoHeight;
                originalRect = new IncourseRect(selfLeft, selfTop, selfWidth, selfHeight);
                originalMoveableRect = originalRect;
            } else {//其他学生放在自己画布下方的小画布
                // Other students stack as name strips below the local student's box: localIndex 2
                // gets the first slot at 305 + 240 + 20 = 565, and each higher index moves down
                // one strip plus one gap, so index 3 sits at 615.
                int top = videoAreaRectTop + margin + videoHeight + margin + (localIndex - 2) * (userNameItemHeight + itemGap);
                originalRect = new IncourseRect(videoAreaLeft, top, videoWidth, userNameItemHeight);
                // Their movable rectangle keeps the full video size but starts at the origin,
                // unlike the self and teacher cases, where it is the same instance as
                // originalRect.
                originalMoveableRect = new IncourseRect(0, 0, videoWidth, videoHeight);
            }
        } else {//老师放在上层大画布
            originalRect = new IncourseRect(videoAreaLeft, videoAreaTop, videoWidth, videoHeight);
            originalMoveableRect = originalRect;
        }
    }

    /**
     * Fills a teacher entry: the role is forced to 1, and self is true when the teacher id equals
     * localUserId. Pen, trophy and violation fields keep their earlier values. Each nested status
     * wrapper is dereferenced directly, so a missing one throws.
     */
    public void updateData(TeacherInfoStatus info,long localUserId) {
        this.userRole = 1;
        this.userId = info.getTeacherId();
        this.userName = info.getTeacherName();
        this.self = userId == localUserId;
        this.audioEnable = info.getAudioEnable().isValue();
        this.videoEnable = info.getVideoEnable().isValue();
        this.index = info.getIndex();
        this.online = info.isOnline();
        this.self = userId == localUserId;
        this.classOver = info.isClassOver();
        // setupOriginalRect runs after userRole and self are set because its layout branches on
        // both.
        this.setupOriginalRect();
        this.currentRect = info.getVideoPos().getValue();
    }

    /**
     * Fills a student entry with role 0 and also takes pen permission, trophy count and the
     * video-rule flag; classOver is not touched here.
     */
    public void updateData(StudentInfoStatus info,long localUserId) {
        this.userRole = 0;
        this.userId = info.getStudentId();
        this.userName = info.getStudentName();
        this.penEnable = info.getPenEnable().isValue();
        this.violationVideo = info.isViolationVideo();
        this.trophy = info.getTrophy().getValue();
        this.self = userId == localUserId;
        this.audioEnable = info.getAudioEnable().isValue();
        this.videoEnable = info.getVideoEnable().isValue();
        this.index = info.getIndex();
        this.online = info.isOnline();
        this.setupOriginalRect();
        this.currentRect = info.getVideoPos().getValue();
    }
}
