/*
 * Tracks the timing and progress of one class session. It keeps the offset between the local clock
 * and the server's timestamp, the preparation length, the current stage index, and the AI or main
 * course being shown. Each sync method recomputes the offset from a fresh server response.
 * getElapsedTime then uses that offset to estimate the server clock now.
 */
package com.belrotec.android.yosemite.models;

import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfoBean;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfoListBean;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfoListBean;

import java.util.Date;

/**
 * 课程上课环节切换， 涉及课程时长
 */

public class CourseSession {

  /**
   * Local time minus server time at the last sync. It stays zero until a sync method or the setter
   * runs.
   */
  private long serverTimeOffset;
  private long prepareTime;  // 课程准备阶段时长
  private int stageIndex;
  private AiCourseInfo aiCourseInfo;
  private MainCourseInfo mainCourseInfo;

  public long getPrepareTime() {
    return prepareTime;
  }

  public long getElapsedTime() {
    // Example: a sync at local 10,000 with server 9,400 gives an offset of 600. Later, at local
    // 10,500, this returns 9,900.
    return (new Date()).getTime() - serverTimeOffset;
  }

  public long getServerTimeOffset() {
    return serverTimeOffset;
  }

  public void setAiCourseInfo(AiCourseInfo aiCourseInfo) {
    this.aiCourseInfo = aiCourseInfo;
  }

  public AiCourseInfo getAiCourseInfo() {
    return aiCourseInfo;
  }

  public void syncAiCourseListTime(AiCourseInfoListBean coursesBean) {
    serverTimeOffset = (new Date()).getTime()  - coursesBean.getCurrent_timestamp();
  }

  public void syncAiCourseTime(AiCourseInfoBean coursesBean) {
    serverTimeOffset = (new Date()).getTime()  - coursesBean.getCurrent_timestamp();
  }

  public void syncMainCourseTime(MainCourseInfoListBean mainCourse) {
    serverTimeOffset = (new Date()).getTime()  - mainCourse.getCurrent_timestamp();
    // Only the main course response carries a preparation length. The AI course syncs leave
    // prepareTime unchanged.
    prepareTime = mainCourse.getPrepare_time();
  }

  public void setMainCourseInfo(MainCourseInfo mainCourseInfo) {
    this.mainCourseInfo = mainCourseInfo;
  }

  public MainCourseInfo getMainCourseInfo() {
    return mainCourseInfo;
  }

  public int getStageIndex() {
    return stageIndex;
  }

  public void setStageIndex(int stageIndex) {
    this.stageIndex = stageIndex;
  }

  /**
   * Stores the argument as the offset exactly as given. Nothing is subtracted from the clock here,
   * unlike the sync methods.
   */
  public void setServerTimeOffset(long mobileTimeStamp) {
    this.serverTimeOffset = mobileTimeStamp;
  }
}
