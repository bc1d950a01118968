/*
 * Serves as the app's analytics entry point: a lazily created singleton that forwards each event
 * method to a TraceEventLogger and adds tracking of which list cards have been shown. Card
 * tracking starts in traceCardsInRange, which refreshes the start of today and posts each card in
 * the range to a background HandlerThread. On that thread, traceCardShow turns the card into a
 * record, compares it with the stored record in a Room database via isStatusChanged, reports a
 * view when needed and saves the new record. Because all database work runs on that one thread,
 * cards are checked in the order they were posted.
 */
package com.belrotec.android.yosemite.trace;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.room.Room;

import com.belrotec.android.yosemite.models.beans.MainCardListBean;
import com.belrotec.android.yosemite.utils.Utils;
import com.tencent.mars.xlog.Log;

import java.util.Calendar;
import java.util.List;

public class TraceHelper implements TraceEvents {
    /**
     * Every TraceEvents call is passed straight to this TraceEventLogger, and the card tracking
     * below reports through the same methods.
     */
    private final TraceEvents delegate;
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private volatile static TraceHelper instance;
    /**
     * Room database "card-view" holding the last reported record per card id. It is read and
     * written only from tasks posted to the handler.
     */
    private final CardViewDB cardDb;
    /**
     * Bound to the looper of the traceDB thread started in the constructor, so posted tasks run
     * one at a time, away from the calling thread.
     */
    private final Handler handler;
    /**
     * Midnight of the day of the latest traceCardsInRange call. It is null until the first call
     * and is read by isStatusChanged on the handler thread.
     */
    private Calendar todayStart;
    /**
     * Labels for non-course card types 2, 3 and 4; any other type gives null from get.
     */
    private final SparseArray<String> cardTypeNames = new SparseArray<>();
    /**
     * Labels keyed by the codes that mapCourseStatusCode produces: 501 to 505 and 101.
     */
    private final SparseArray<String> courseStatusNames = new SparseArray<>();

    private TraceHelper() {
        cardTypeNames.put(2, "任务卡片");
        cardTypeNames.put(3, "定级测试卡片");
        cardTypeNames.put(4, "上课指导卡片");
        courseStatusNames.put(501, ">23小时55分");
        courseStatusNames.put(502, "≤23小时55分");
        courseStatusNames.put(503, "课前3小时");
        courseStatusNames.put(504, "课前10分钟");
        courseStatusNames.put(505, "上课中");
        courseStatusNames.put(101, "已完课");
        delegate = new TraceEventLogger();
        cardDb = Room.databaseBuilder(Utils.getAppContext(), CardViewDB.class,
                "card-view").build();
        HandlerThread thread = new HandlerThread("traceDB");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * The first null check skips the lock once the instance exists. The second stops two threads
     * that both saw null from each building an instance, which would build a second database and
     * handler thread.
     */
    public static TraceHelper getInstance() {
        if (instance == null) {
            synchronized (TraceHelper.class) {
                if (instance == null) {
                    instance = new TraceHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void trackClientLogin(boolean success, String failReason, String failReasonType) {
        delegate.trackClientLogin(success, failReason, failReasonType);
    }

    @Override
    public void trackAppStart() {
        delegate.trackAppStart();
    }

    @Override
    public void trackUserInfoClick() {
        delegate.trackUserInfoClick();
    }

    @Override
    public void showTestListView(String pageName) {
        delegate.showTestListView(pageName);
    }

    @Override
    public void trackEnglishCourseButtonClick(String buttonName, String pageFrom) {
        delegate.trackEnglishCourseButtonClick(buttonName, pageFrom);
    }

    @Override
    public void trackEnglishClassGuideButtonClick(String buttonName, String pageName) {
        delegate.trackEnglishClassGuideButtonClick(buttonName, pageName);
    }

    @Override
    public void showAiLoadingView(String pageName) {
        delegate.showAiLoadingView(pageName);
    }

    @Override
    public void showEnglishCourseCardView(String courseStatus) {
        delegate.showEnglishCourseCardView(courseStatus);
    }

    @Override
    public void trackEnglishLevelTestButtonClick(String buttonName, String pageName) {
        delegate.trackEnglishLevelTestButtonClick(buttonName, pageName);
    }

    @Override
    public void showEnglishPageView(String pageName) {
        delegate.showEnglishPageView(pageName);
    }

    @Override
    public void trackEnglishToolBoxClick(String buttonName) {
        delegate.trackEnglishToolBoxClick(buttonName);
    }

    @Override
    public void trackEnglishBottomEntranceClick(String buttonName) {
        delegate.trackEnglishBottomEntranceClick(buttonName);
    }

    @Override
    public void onBeanEntranceClick(int pageCode) {
        delegate.onBeanEntranceClick(pageCode);
    }

    @Override
    public void trackBeanEntranceExpose(int pageCode) {
        delegate.trackBeanEntranceExpose(pageCode);
    }

    @Override
    public void trackTestStartClick(String pageName, String testName, String testId) {
        delegate.trackTestStartClick(pageName, testName, testId);
    }

    @Override
    public void trackTestViewClick(String pageName, String testName, String testId) {
        delegate.trackTestViewClick(pageName, testName, testId);
    }

    @Override
    public void showTestHomeView() {
        delegate.showTestHomeView();
    }

    @Override
    public void trackSpecialClassDrawerButtonClick(String status) {
        delegate.trackSpecialClassDrawerButtonClick(status);
    }

    @Override
    public void trackSpecialClassTypeClick(String typeName) {
        delegate.trackSpecialClassTypeClick(typeName);
    }

    @Override
    public void showAiGuideView(String pageName) {
        delegate.showAiGuideView(pageName);
    }

    @Override
    public void trackEnglishCourseCardButtonClick(String pageName, String buttonName) {
        delegate.trackEnglishCourseCardButtonClick(pageName, buttonName);
    }

    @Override
    public void trackEnglishTaskButtonClick(String buttonName, String pageName) {
        delegate.trackEnglishTaskButtonClick(buttonName, pageName);
    }

    @Override
    public void showUserInfoView() {
        delegate.showUserInfoView();
    }

    @Override
    public void showEnglishCard(String pageFrom) {
        delegate.showEnglishCard(pageFrom);
    }

    @Override
    public void trackCoursewareClick(String pageFrom, String buttonName) {
        delegate.trackCoursewareClick(pageFrom, buttonName);
    }

    @Override
    public void trackQuitClassConfirmClick(String pageName, String message) {
        delegate.trackQuitClassConfirmClick(pageName, message);
    }

    @Override
    public void showCoursewareView(String pageFrom) {
        delegate.showCoursewareView(pageFrom);
    }

    @Override
    public void trackSpecialClassDescriptionClick(String pageName) {
        delegate.trackSpecialClassDescriptionClick(pageName);
    }

    @Override
    public void trackSpecialClassCourseClick() {
        delegate.trackSpecialClassCourseClick();
    }

    @Override
    public void showTestHomeBubbleView(String pageName, String message, String testId) {
        delegate.showTestHomeBubbleView(pageName, message, testId);
    }

    @Override
    public void trackTestHomeBubbleClick(String pageName, String message, String testId) {
        delegate.trackTestHomeBubbleClick(pageName, message, testId);
    }

    @Override
    public void trackClassGuideClick(String pageFrom, String pageCode, String message) {
        delegate.trackClassGuideClick(pageFrom, pageCode, message);
    }

    @Override
    public void trackQuitClassClick(String pageName, String message) {
        delegate.trackQuitClassClick(pageName, message);
    }

    @Override
    public void trackAiGuideClick(String pageName, String message) {
        delegate.trackAiGuideClick(pageName, message);
    }

    @Override
    public void trackClassroomLeave(String pageName, long stayTime) {
        delegate.trackClassroomLeave(pageName, stayTime);
    }

    @Override
    public void trackPageLeave(String pageName, long stayTime) {
        delegate.trackPageLeave(pageName, stayTime);
    }

    /**
     * Returns null for typeOut -1, which traceCardShow treats as "do not track". For types 1 and 5
     * the record carries the course id and the mapped status, so courseStatus 3 becomes 503. For
     * any other type the id is the type as text (4 gives "4") and status is left at its default.
     */
    private CardViewEntity toCardRecord(MainCardListBean bean) {
        if (bean.typeOut == -1) {
            return null;
        }
        CardViewEntity entity = new CardViewEntity();
        // course cards are keyed by course id, all other cards by their type
        switch (bean.typeOut) {
            case 1:
            case 5:
                entity.cardId = bean.courseId;
                entity.status = mapCourseStatusCode(bean.courseStatus);
                break;
            default:
                entity.cardId = String.valueOf(bean.typeOut);
                break;
        }

        return entity;
    }

    @Override
    public void showClassGuideView(String pageFrom, String pageCode) {
        delegate.showClassGuideView(pageFrom, pageCode);
    }

    @Override
    public void trackEnterClass(String pageName, String roomId, String ul, int mode, long loadingTime, boolean prepare, int fromPage) {
        delegate.trackEnterClass(pageName, roomId, ul, mode, loadingTime, prepare, fromPage);
    }

    @Override
    public void trackSpecialClassTimetableClick(String classType, String className, String status, String level, String from, String pageName) {
        delegate.trackSpecialClassTimetableClick(classType, className, status, level, from, pageName);
    }

    @Override
    public void showSpecialClassNoCourseView(String type) {
        delegate.showSpecialClassNoCourseView(type);
    }

    /**
     * Runs on the handler thread, since the DAO calls are synchronous and Room by default refuses
     * them on the main thread.
     */
    private void traceCardShow(MainCardListBean bean) {
        CardViewEntity newestRecord = toCardRecord(bean);
        if (newestRecord == null) {
            return;
        }
        CardViewEntity recentRecord = cardDb.cardViewDao().findByCardId(newestRecord.cardId);
        if (isStatusChanged(recentRecord, newestRecord)) {
            // Non-course cards use their type as their id, so a matching id selects the card-type
            // report. For example, typeOut 3 gives id "3" and the label stored for 3.
            if (TextUtils.equals(newestRecord.cardId, String.valueOf(bean.typeOut))) {
                try {
                    // A type without a label, such as 7, sends null as the card name.
                    showEnglishCard(cardTypeNames.get(Integer.parseInt(newestRecord.cardId)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Log.w("TraceHelper", "trace card show failed because invalid number :" + newestRecord.cardId);
                }
            } else {
                // Course cards report the label of their mapped status, such as code 502. A status
                // that mapCourseStatusCode passes through unchanged has no label, so null is sent.
                showEnglishCourseCardView(courseStatusNames.get(newestRecord.status));
            }
            // The view time is stamped before saving so that isStatusChanged can later tell
            // whether the record predates today.
            newestRecord.lastViewTime = System.currentTimeMillis();
            cardDb.cardViewDao().insert(newestRecord);
        } else {
            Log.i("TraceHelper", "status not change");
        }
    }

    /**
     * end is inclusive and must be below list.size(), because list.get is called for every index
     * from start to end; a start greater than end posts nothing. Each task captures its own bean,
     * so it keeps the element it was given even if the list changes later.
     */
    public void traceCardsInRange(List<MainCardListBean> list, int start, int end) {
        if (list == null || list.size() == 0 || start < 0 || end < 0) {
            return;
        }
        // Set to midnight of the current day. Later calls on the same day reuse it; it is
        // recomputed once the day changes.
        Calendar now = Calendar.getInstance();
        // Setting todayStart here, before any task is posted, means traceCardShow finds it set.
        // For example, a call at 09:30 zeroes hour, minute and second, so records viewed before
        // 00:00:00 today count as old.
        if (todayStart == null || now.get(Calendar.YEAR) != todayStart.get(Calendar.YEAR)
                || now.get(Calendar.DAY_OF_YEAR) != todayStart.get(Calendar.DAY_OF_YEAR)) {
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            todayStart = now;
        }
        for (int i = start; i <= end; i++) {
            MainCardListBean bean = list.get(i);
            handler.post(() -> traceCardShow(bean));
        }
    }

    // a card is reported again when first seen, not yet seen today, or its status changed
    private boolean isStatusChanged(CardViewEntity recentRecord, CardViewEntity newestRecord) {
        // Returns false when the new record is null or the ids differ. A record last viewed
        // yesterday at 23:00 is older than todayStart and is reported again even with the same
        // status. One viewed today at 08:00 with status 503 is reported again only if the new
        // status differs, such as 504.
        if (recentRecord == null && newestRecord != null) {
            return true;
        }
        if (newestRecord == null || !TextUtils.equals(recentRecord.cardId, newestRecord.cardId)) {
            return false;
        }
        if (recentRecord.lastViewTime < todayStart.getTimeInMillis()) {
            return true;
        }
        if (recentRecord.status != newestRecord.status) {
            return true;
        }
        return false;
    }

    /**
     * Turns course status 1 to 6 into the codes labelled in courseStatusNames: 1 gives 501, 5
     * gives 505 and 6 gives 101. Any other value is returned unchanged and has no label.
     */
    private int mapCourseStatusCode(int status) {
        int code;
        switch (status) {
            case 1:
                code = 501;
                break;
            case 2:
                code = 502;
                break;
            case 3:
                code = 503;
                break;
            case 4:
                code = 504;
                break;
            case 5:
                code = 505;
                break;
            case 6:
                code = 101;
                break;
            default:
                code = status;
                break;
        }
        return code;
    }
}
