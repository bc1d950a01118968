/*
 * Declares the analytics events the trace package records, one method per event, each taking the
 * values that event reports. TraceHelper implements it publicly and forwards each call to a
 * TraceEventLogger, which extends BaseTraceEvents and turns the calls into JSON reports. Outside
 * the package these methods are reached through the public TraceHelper. Parameter names here do
 * not always match how implementers use them, so the payload keys are set in TraceEventLogger.
 */
package com.belrotec.android.yosemite.trace;

interface TraceEvents {
    void showTestListView(String pageFrom);

    void trackEnglishCourseButtonClick(String buttonName, String pageName);

    void showAiLoadingView(String pageName);

    void trackEnglishLevelTestButtonClick(String buttonName, String pageName);

    void showEnglishPageView(String pageName);

    void trackEnglishToolBoxClick(String buttonName);

    void trackEnglishCourseCardButtonClick(String pageName, String buttonName);

    void trackTestStartClick(String pageName, String testName, String testId);

    void trackTestViewClick(String pageName, String testName, String testId);

    /**
     * The failure details are sent as given alongside the success flag.
     */
    void trackClientLogin(boolean success, String failReason, String failReasonType);

    void trackAppStart();

    void trackUserInfoClick();

    void onBeanEntranceClick(int pageCode);

    void showTestHomeView();

    void trackSpecialClassDrawerButtonClick(String status);

    void trackSpecialClassTypeClick(String typeName);

    void showAiGuideView(String pageName);

    void trackEnglishTaskButtonClick(String buttonName, String pageName);

    void showUserInfoView();

    void showEnglishCard(String pageFrom);

    void trackCoursewareClick(String pageFrom, String buttonName);

    void trackQuitClassConfirmClick(String pageName, String message);

    void showCoursewareView(String pageFrom);

    void trackSpecialClassDescriptionClick(String pageName);

    void trackSpecialClassCourseClick();

    void showTestHomeBubbleView(String pageName, String message, String testId);

    void trackTestHomeBubbleClick(String pageName, String message, String testId);

    void trackClassGuideClick(String pageFrom, String pageName, String message);

    void trackQuitClassClick(String pageName, String message);

    void trackEnglishClassGuideButtonClick(String buttonName, String pageName);

    void showEnglishCourseCardView(String courseStatus);

    void trackEnglishBottomEntranceClick(String buttonName);

    void trackAiGuideClick(String pageName, String message);

    void trackClassroomLeave(String pageName, long stayTime);

    void trackPageLeave(String pageName, long stayTime);

    /**
     * TraceEventLogger leaves a negative fromPage out of the report and sends the other six
     * values.
     */
    void trackEnterClass(String pageName, String roomId, String ul, int mode, long loadingTime,
                         boolean prepare, int fromPage);

    void showClassGuideView(String pageFrom, String pageCode);

    void trackBeanEntranceExpose(int pageCode);

    /**
     * Despite its name, TraceEventLogger treats the last parameter as a button name. Whether it is
     * empty picks between a card-click and a button-click event.
     */
    void trackSpecialClassTimetableClick(String classType, String className, String status, String level, String from, String pageName);

    void showSpecialClassNoCourseView(String type);
}
