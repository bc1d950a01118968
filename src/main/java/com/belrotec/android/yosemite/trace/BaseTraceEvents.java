/*
 * Gives every TraceEvents method an empty body, so a subclass overrides only the events it sends
 * and every other call is dropped. TraceEventLogger extends it and fills in methods with JSON
 * reports; a method it does not override keeps the empty body here and returns at once without
 * building or uploading anything. No fields are kept, so an instance has no state and the order of
 * calls does not matter.
 */
package com.belrotec.android.yosemite.trace;

/**
 * The class is concrete rather than abstract, so it can also be created directly as a recorder
 * that discards every call.
 */
class BaseTraceEvents implements TraceEvents {
    /**
     * Every body here ignores its arguments, so null strings or negative codes cause no error at
     * this level.
     */
    @Override
    public void trackClientLogin(boolean success, String failReason, String failReasonType) {

    }

    @Override
    public void trackAppStart() {

    }

    @Override
    public void trackUserInfoClick() {

    }

    @Override
    public void showTestListView(String pageFrom) {

    }

    @Override
    public void trackEnglishCourseButtonClick(String buttonName, String pageFrom) {

    }

    @Override
    public void trackEnglishClassGuideButtonClick(String buttonName, String pageName) {

    }

    @Override
    public void showAiLoadingView(String pageName) {

    }

    @Override
    public void showEnglishCourseCardView(String courseStatus) {

    }

    @Override
    public void trackEnglishLevelTestButtonClick(String buttonName, String pageName) {

    }

    @Override
    public void showEnglishPageView(String pageName) {

    }

    @Override
    public void trackEnglishToolBoxClick(String buttonName) {

    }

    @Override
    public void trackEnglishBottomEntranceClick(String buttonName) {

    }

    /**
     * The int is taken as is, and a subclass decides how to encode it. TraceEventLogger sends it
     * as a JSON number.
     */
    @Override
    public void onBeanEntranceClick(int pageCode) {

    }

    @Override
    public void trackTestStartClick(String pageName, String testName, String testId) {

    }

    @Override
    public void trackTestViewClick(String pageName, String testName, String testId) {

    }

    @Override
    public void showTestHomeView() {

    }

    @Override
    public void trackSpecialClassDrawerButtonClick(String status) {

    }

    @Override
    public void trackSpecialClassTypeClick(String typeName) {

    }

    @Override
    public void showAiGuideView(String pageName) {

    }

    @Override
    public void trackEnglishCourseCardButtonClick(String pageName, String buttonName) {

    }

    @Override
    public void trackEnglishTaskButtonClick(String buttonName, String pageName) {

    }

    @Override
    public void showUserInfoView() {

    }

    @Override
    public void showEnglishCard(String pageFrom) {

    }

    @Override
    public void trackCoursewareClick(String pageFrom, String buttonName) {

    }

    @Override
    public void trackQuitClassConfirmClick(String pageName, String message) {

    }

    @Override
    public void showCoursewareView(String pageFrom) {

    }

    @Override
    public void trackSpecialClassDescriptionClick(String pageName) {

    }

    @Override
    public void trackSpecialClassCourseClick() {

    }

    @Override
    public void showTestHomeBubbleView(String pageName, String message, String testId) {

    }

    @Override
    public void trackTestHomeBubbleClick(String pageName, String message, String testId) {

    }

    @Override
    public void trackClassGuideClick(String pageFrom, String pageName, String message) {

    }

    @Override
    public void trackQuitClassClick(String pageName, String message) {

    }

    @Override
    public void trackBeanEntranceExpose(int pageCode) {

    }

    @Override
    public void trackAiGuideClick(String pageName, String message) {

    }

    @Override
    public void trackClassroomLeave(String pageName, long stayTime) {

    }

    @Override
    public void trackPageLeave(String pageName, long stayTime) {

    }

    /**
     * A subclass that overrides this decides which of the seven values to report.
     * TraceEventLogger, for one, leaves out fromPage when it is negative.
     */
    @Override
    public void trackEnterClass(String pageName, String roomId, String ul, int mode,
                                long loadingTime, boolean prepare, int fromPage) {

    }

    @Override
    public void showClassGuideView(String pageFrom, String pageCode) {

    }

    /**
     * The last parameter is named pageName here, but TraceEventLogger treats it as a button name
     * and uses whether it is empty to pick the event name.
     */
    @Override
    public void trackSpecialClassTimetableClick(String classType, String className, String status, String level, String from, String pageName) {

    }

    @Override
    public void showSpecialClassNoCourseView(String type) {

    }
}
