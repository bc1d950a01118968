/*
 * Turns each tracked user action into a named analytics event with a small JSON payload and hands
 * it to one JsonTraceHandler. Each method builds a fresh JsonObject, fills it from its arguments
 * (often with the user's level tag) and calls reportEventWithData, which adds user id, channel and
 * device fields. Only trackAppStart may send without the user id. The level key differs between
 * events ("level" or "levelEn"), and the keys and event names are what the server receives.
 */
package com.belrotec.android.yosemite.trace;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.utils.SpUtils;

class TraceEventLogger extends BaseTraceEvents {
    /**
     * One handler for the whole logger, created along with it, so device fields are read once per
     * TraceEventLogger instance.
     */
    private final JsonTraceHandler traceHandler = new JsonTraceHandler();

    /**
     * If failReason or failReasonType is null, Gson's addProperty stores a JSON null for it.
     */
    @Override
    public void trackClientLogin(boolean success, String failReason, String failReasonType) {
        JsonObject param = new JsonObject();
        param.addProperty("success", success);
        param.addProperty("fail_reason", failReason);
        param.addProperty("fail_reason_type", failReasonType);
        traceHandler.reportEventWithData("client_login", param);
    }

    /**
     * Sends $AppStart with the user id only when the user is logged in, because
     * reportEventWithoutAuth leaves out UserManager's user id. Then, for a user who is not logged
     * in, first_launch_app is reported at most once: the flag defaults to true when absent, and
     * writing false afterwards makes later starts skip it. A user who is already logged in never
     * sends first_launch_app and never writes the flag.
     */
    @Override
    public void trackAppStart() {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLoggedIn()) {
            traceHandler.reportEvent("$AppStart");
        } else {
            traceHandler.reportEventWithoutAuth("$AppStart");
        }
        if (!UserManager.getInstance().isLoggedIn()) {
            if (SpUtils.getDefault().getBoolean("key_first_launch", true)) {
                traceHandler.reportEventWithoutAuth("first_launch_app");
                SpUtils.getDefault().putBoolean("key_first_launch", false);
            }
        }
    }

    /**
     * Prefixes the user's magic level; for example, level 3 gives "Level3". Every event that sends
     * a level, under either key, uses this text.
     */
    private String getLevelTag() {
        return "Level" + UserManager.getInstance().getMagicLevel();
    }

    @Override
    public void trackUserInfoClick() {
        JsonObject param = new JsonObject();
        param.addProperty("level", getLevelTag());
        traceHandler.reportEventWithData("user_infor_click", param);
    }

    /**
     * pageFrom is sent under the key page_name.
     */
    @Override
    public void showTestListView(String pageFrom) {
        JsonObject param = new JsonObject();
        param.addProperty("page_name", pageFrom);
        traceHandler.reportEventWithData("test_list_view", param);
    }

    /**
     * Shares the event name english_course_button_click with trackEnglishCourseCardButtonClick.
     * The two payloads differ only in the level key: "level" here, "levelEn" there.
     */
    @Override
    public void trackEnglishCourseButtonClick(String buttonName, String pageFrom) {
        JsonObject param = new JsonObject();
        param.addProperty("level", getLevelTag());
        param.addProperty("button_name", buttonName);
        param.addProperty("page_name", pageFrom);
        traceHandler.reportEventWithData("english_course_button_click", param);
    }

    /**
     * Same payload as trackQuitClassConfirmClick; only the event name differs, so the two are
     * counted under separate names.
     */
    @Override
    public void trackQuitClassClick(String pageName, String message) {
        JsonObject param = new JsonObject();
        param.addProperty("levelEn", getLevelTag());
        param.addProperty("page_name", pageName);
        param.addProperty("message", message);
        traceHandler.reportEventWithData("quitclass_click", param);
    }

    @Override
    public void trackEnglishClassGuideButtonClick(String buttonName, String pageName) {
        JsonObject param = new JsonObject();
        param.addProperty("level", getLevelTag());
        param.addProperty("button_name", buttonName);
        param.addProperty("page_name", pageName);
        traceHandler.reportEventWithData("english_classGuide_button_click", param);
    }

    @Override
    public void showAiLoadingView(String pageName) {
        JsonObject param = new JsonObject();
        param.addProperty("levelEn", getLevelTag());
        param.addProperty("page_name", pageName);
        traceHandler.reportEventWithData("ailoading_view", param);
    }

    /**
     * TraceHelper's card tracking passes a course-status label here, looked up from the mapped
     * status code. A code with no label arrives as null.
     */
    @Override
    public void showEnglishCourseCardView(String courseStatus) {
        JsonObject param = new JsonObject();
        param.addProperty("level", getLevelTag());
        param.addProperty("course_status", courseStatus);
        traceHandler.reportEventWithData("english_coursecard_view", param);
    }

    @Override
    public void trackEnglishLevelTestButtonClick(String buttonName, String pageName) {
        JsonObject param = new JsonObject();
        param.addProperty("level", getLevelTag());
        param.addProperty("button_name", buttonName);
        param.addProperty("page_name", pageName);
        traceHandler.reportEventWithData("english_levelTest_button_click", param);
    }

    @Override
    public void showEnglishPageView(String pageName) {
        JsonObject param = new JsonObject();
        param.addProperty("level", getLevelTag());
        param.addProperty("page_name", pageName);
        traceHandler.reportEventWithData("english_page_view", param);
    }

    @Override
    public void trackEnglishToolBoxClick(String buttonName) {
        JsonObject param = new JsonObject();
        param.addProperty("level", getLevelTag());
        param.addProperty("button_name", buttonName);
        traceHandler.reportEventWithData("english_tool_box_click", param);
    }

    @Override
    public void trackEnglishBottomEntranceClick(String buttonName) {
        JsonObject param = new JsonObject();
        param.addProperty("level", getLevelTag());
        param.addProperty("button_name", buttonName);
        traceHandler.reportEventWithData("english_Bottom_entrance_click", param);
    }

    /**
     * testName is sent under the key message, not a test-name key. trackTestViewClick does the
     * same.
     */
    @Override
    public void trackTestStartClick(String pageName, String testName, String testId) {
        JsonObject param = new JsonObject();
        param.addProperty("page_name", pageName);
        param.addProperty("message", testName);
        param.addProperty("test_id", testId);
        traceHandler.reportEventWithData("test_start_click", param);
    }

    @Override
    public void trackTestViewClick(String pageName, String testName, String testId) {
        JsonObject param = new JsonObject();
        param.addProperty("page_name", pageName);
        param.addProperty("message", testName);
        param.addProperty("test_id", testId);
        traceHandler.reportEventWithData("test_view_click", param);
    }

    @Override
    public void trackEnglishCourseCardButtonClick(String pageName, String buttonName) {
        JsonObject param = new JsonObject();
        param.addProperty("levelEn", getLevelTag());
        param.addProperty("page_name", pageName);
        param.addProperty("button_name", buttonName);
        traceHandler.reportEventWithData("english_course_button_click", param);
    }

    @Override
    public void trackEnglishTaskButtonClick(String buttonName, String pageName) {
        JsonObject param = new JsonObject();
        param.addProperty("level", getLevelTag());
        param.addProperty("button_name", buttonName);
        param.addProperty("page_name", pageName);
        traceHandler.reportEventWithData("english_button_click_task", param);
    }

    /**
     * The entrance code is added as a JSON number, unlike trackEnterClass, which turns its page
     * code into a string.
     */
    @Override
    public void onBeanEntranceClick(int pageCode) {
        JsonObject param = new JsonObject();
        param.addProperty("entrance_code", pageCode);
        traceHandler.reportEventWithData("bean_entrance_click", param);
    }

    /**
     * Sends no payload of its own, so the event carries only the fields buildEvent adds: user id,
     * channel, device model and product name.
     */
    @Override
    public void showTestHomeView() {
        traceHandler.reportEvent("testHome_view");
    }

    /**
     * Sends no level, only the drawer status as passed in.
     */
    @Override
    public void trackSpecialClassDrawerButtonClick(String status) {
        JsonObject param = new JsonObject();
        param.addProperty("drawerStatus", status);
        traceHandler.reportEventWithData("specialClass_timetable_drawer_button_click", param);
    }

    @Override
    public void trackSpecialClassTypeClick(String typeName) {
        JsonObject param = new JsonObject();
        param.addProperty("typeName", typeName);
        param.addProperty("levelEn", getLevelTag());
        traceHandler.reportEventWithData("specialClass_timetable_type_click", param);
    }

    @Override
    public void showAiGuideView(String pageName) {
        JsonObject param = new JsonObject();
        param.addProperty("levelEn", getLevelTag());
        param.addProperty("page_name", pageName);
        traceHandler.reportEventWithData("aiguide_view", param);
    }

    @Override
    public void trackBeanEntranceExpose(int pageCode) {
        JsonObject param = new JsonObject();
        param.addProperty("entrance_code", pageCode);
        traceHandler.reportEventWithData("bean_entrance_expose", param);
    }

    /**
     * Sends the page under page_from rather than page_name.
     */
    @Override
    public void showCoursewareView(String pageFrom) {
        JsonObject param = new JsonObject();
        param.addProperty("levelEn", getLevelTag());
        param.addProperty("page_from", pageFrom);
        traceHandler.reportEventWithData("courseware_view", param);
    }

    @Override
    public void showUserInfoView() {
        JsonObject param = new JsonObject();
        param.addProperty("level", getLevelTag());
        traceHandler.reportEventWithData("user_infor_view", param);
    }

    @Override
    public void trackCoursewareClick(String pageFrom, String buttonName) {
        JsonObject param = new JsonObject();
        param.addProperty("levelEn", getLevelTag());
        param.addProperty("page_from", pageFrom);
        param.addProperty("button_name", buttonName);
        traceHandler.reportEventWithData("courseware_click", param);
    }

    @Override
    public void trackQuitClassConfirmClick(String pageName, String message) {
        JsonObject param = new JsonObject();
        param.addProperty("levelEn", getLevelTag());
        param.addProperty("page_name", pageName);
        param.addProperty("message", message);
        traceHandler.reportEventWithData("quitclass_confirm_click", param);
    }

    /**
     * TraceHelper's card tracking routes a card-type label here through its delegate, and the
     * value is sent under page_name.
     */
    @Override
    public void showEnglishCard(String pageFrom) {
        JsonObject param = new JsonObject();
        param.addProperty("level", getLevelTag());
        param.addProperty("page_name", pageFrom);
        traceHandler.reportEventWithData("english_card_show", param);
    }

    /**
     * pageCode is sent as page_name and pageFrom as page_from. showClassGuideView uses the same
     * pair for its view event.
     */
    @Override
    public void trackClassGuideClick(String pageFrom, String pageCode, String message) {
        JsonObject param = new JsonObject();
        param.addProperty("levelEn", getLevelTag());
        param.addProperty("page_from", pageFrom);
        param.addProperty("page_name", pageCode);
        param.addProperty("message", message);
        traceHandler.reportEventWithData("classguide_click", param);

    }

    @Override
    public void showClassGuideView(String pageFrom, String pageCode) {
        JsonObject param = new JsonObject();
        param.addProperty("levelEn", getLevelTag());
        param.addProperty("page_from", pageFrom);
        param.addProperty("page_name", pageCode);
        traceHandler.reportEventWithData("classguide_view", param);
    }

    @Override
    public void showTestHomeBubbleView(String pageName, String message, String testId) {
        JsonObject param = new JsonObject();
        param.addProperty("page_name", pageName);
        param.addProperty("message", message);
        param.addProperty("test_id", testId);
        traceHandler.reportEventWithData("testHomebubble_view", param);
    }

    @Override
    public void trackTestHomeBubbleClick(String pageName, String message, String testId) {
        JsonObject param = new JsonObject();
        param.addProperty("page_name", pageName);
        param.addProperty("message", message);
        param.addProperty("test_id", testId);
        traceHandler.reportEventWithData("testHomebubble_click", param);
    }

    /**
     * The pageName argument is sent under page_from.
     */
    @Override
    public void trackSpecialClassDescriptionClick(String pageName) {
        JsonObject param = new JsonObject();
        param.addProperty("levelEn", getLevelTag());
        param.addProperty("page_from", pageName);
        traceHandler.reportEventWithData("specialClass_timetable_description_click", param);
    }

    @Override
    public void trackSpecialClassCourseClick() {
        JsonObject param = new JsonObject();
        param.addProperty("levelEn", getLevelTag());
        traceHandler.reportEventWithData("specialClass_timetable_course_click", param);
    }

    @Override
    public void trackAiGuideClick(String pageName, String message) {
        JsonObject param = new JsonObject();
        param.addProperty("levelEn", getLevelTag());
        param.addProperty("page_name", pageName);
        param.addProperty("message", message);
        traceHandler.reportEventWithData("aiguide_click", param);
    }

    /**
     * stayTime goes out unchanged as duration, so its unit is whatever the caller measured.
     * trackPageLeave sends the same fields under page_leave.
     */
    @Override
    public void trackClassroomLeave(String pageName, long stayTime) {
        JsonObject param = new JsonObject();
        param.addProperty("levelEn", getLevelTag());
        param.addProperty("page_name", pageName);
        param.addProperty("duration", stayTime);
        traceHandler.reportEventWithData("classroom_leave", param);
    }

    @Override
    public void trackPageLeave(String pageName, long stayTime) {
        JsonObject param = new JsonObject();
        param.addProperty("levelEn", getLevelTag());
        param.addProperty("page_name", pageName);
        param.addProperty("duration", stayTime);
        traceHandler.reportEventWithData("page_leave", param);

    }

    /**
     * ul is sent under the key lul, mode under course_type, loadingTime under duration and prepare
     * under success. A negative fromPage leaves page_from out entirely; otherwise it becomes a
     * string, so 2 gives "2".
     */
    @Override
    public void trackEnterClass(String pageName, String roomId, String ul, int mode, long loadingTime, boolean prepare, int fromPage) {
        JsonObject param = new JsonObject();
        param.addProperty("levelEn", getLevelTag());
        param.addProperty("page_name", pageName);
        param.addProperty("room_id", roomId);
        param.addProperty("lul", ul);
        param.addProperty("course_type", mode);
        param.addProperty("duration", loadingTime);
        param.addProperty("success", prepare);
        if (fromPage >= 0) {
            param.addProperty("page_from", fromPage + "");
        }
        traceHandler.reportEventWithData("enter_class", param);
    }

    /**
     * The last parameter, named pageName in TraceEvents, is used as the button name. It is added
     * to the payload even when null (Gson stores JSON null). TextUtils.isEmpty treats both null
     * and "" as empty, so "" gives specialClass_timetable_card_click, while any non-empty name
     * gives specialClass_timetable_button_click.
     */
    @Override
    public void trackSpecialClassTimetableClick(String classType, String className, String status, String level, String from, String buttonName) {
        JsonObject param = new JsonObject();
        param.addProperty("classType", classType);
        param.addProperty("className", className);
        param.addProperty("classStatus", status);
        param.addProperty("classLevel", level);
        param.addProperty("page_from", from);
        param.addProperty("levelEn", getLevelTag());
        param.addProperty("button_name", buttonName);
        // a card click carries no button name
        traceHandler.reportEventWithData(TextUtils.isEmpty(buttonName) ? "specialClass_timetable_card_click" : "specialClass_timetable_button_click", param);
    }

    /**
     * classType is the only argument; the level tag is added as levelEn.
     */
    @Override
    public void showSpecialClassNoCourseView(String type) {
        JsonObject param = new JsonObject();
        param.addProperty("classType", type);
        param.addProperty("levelEn", getLevelTag());
        traceHandler.reportEventWithData("specialClass_timetable_nocourse_view", param);
    }
}
