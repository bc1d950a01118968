/*
 * Holds one lesson from the timetable, together with its local class state and courseware download
 * progress, and can be passed between Android components as a Parcelable. The class state comes
 * from comparing the app's elapsed time with start_time, end_time and the app's prepare time.
 * checkClassState cancels any running timer, computes the state and starts a one-shot
 * ClassStateTimer. When that timer finishes it recomputes the state and starts the next timer, so
 * one call keeps the state advancing through preparing, enterable, in class and ended. State
 * changes, download state changes and progress updates are posted on the default EventBus as a
 * PositionedCourse wrapping this object. The timer is not written to the parcel, so an unparcelled
 * copy does not advance until checkClassState is called on it.
 */
package com.belrotec.android.yosemite.magicears.beans;

import android.os.CountDownTimer;
import android.os.Parcel;
import android.os.Parcelable;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.magicears.PositionedCourse;
import com.belrotec.android.yosemite.models.ApiResult;
import com.tencent.mars.xlog.Log;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MainCourseInfo extends ApiResult implements Parcelable {
    /**
     * 课程状态，0-没开课，1-还不能进教室，2-可以进入教室，3-上课中（可以进教室），4-已下课（教室不能进去了）
     */
    public static final int CLASS_STATE_LOCK  = 0;
    public static final int CLASS_STATE_PRE   = 1;
    public static final int CLASS_STATE_PRE_ENTER  = 2;
    public static final int CLASS_STATE_START = 3;
    public static final int CLASS_STATE_END   = 4;
    // 下载状态：0-未下载，1-下载中，2-暂停下载，3-下载成功，4-下载失败
    public static final int DOWNLOAD_STATE_NO         = 0;
    public static final int DOWNLOAD_STATE_DOWNLOADING= 1;
    public static final int DOWNLOAD_STATE_PAUSE      = 2;
    public static final int DOWNLOAD_STATE_SUCCESS    = 3;
    public static final int DOWNLOAD_STATE_FAILED     = 4;
    private int         course_type;        // 课程类型
    private String      course_type_desc;   // 课程类型描述
    private int         level;              // 课程level
    private int         unit;               // 课程unit
    private int         real_unit;          // 课程真实unit
    private int         lesson;             // 课程lesson
    private String      topic;              // 课程topic
    private String      teacher_name;       // 老师姓名
    private long        start_time;         // 开课时间戳
    private long        end_time;           // 下课时间戳
    private String      classroom_id;       // 教室id
    private boolean     certificate;        // 是否有证书，true-有，false-无
    private String      report;             // 课后报告
    private boolean     no_show;            // 是否旷课，false-没旷课，true-旷课
    public int          class_state;        // 课程状态，见CLASS_STATE_*
    public int          downloadState;      // 课件下载状态：0-未下载，1-下载中，2-暂停下载，3-下载成功，4-下载失败
    public boolean downloadCode       = false;  // 代码是否下载成功
    public float   downloadCodeProgress = 0.0f;   // 代码下载的进度
    public boolean downloadCourse     = false;  // 课件是否下载成功
    public float   downloadCourseProgress = 0.0f; // 课件下载的进度
    /**
     * Holds the single timer currently driving state changes; removeAllTimer cancels and clears
     * it, and it is neither parcelled nor part of serialized data.
     */
    private transient ClassStateTimer classStateTimer;         // 计时用的timer

    public MainCourseInfo() {
        // 默认为没开课状态
        class_state = CLASS_STATE_LOCK;
        // 默认为没有下载状态
        downloadCode = false;
        downloadCodeProgress = 0.0f;
        downloadCourse = false;
        downloadCourseProgress = 0.0f;
        downloadState = DOWNLOAD_STATE_NO;
    }


    /**
     * 发送EventBus通知课程状态变化
     */
    private void classStateChangePostEvent() {
        // State changes post with second argument 0, setDownloadState posts 1 and
        // setDownloadProgress posts 2; these are the only values used in this class.
        EventBus.getDefault().post(new PositionedCourse(this, 0));
    }

    /**
     * Fires once at the next state boundary: both the duration and the tick interval are the time
     * left to it, and only onFinish does any work.
     */
    private class ClassStateTimer extends CountDownTimer {

        public ClassStateTimer(long millisInFuture, long countDownInterval, int state) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Recomputes the state from the current time instead of assuming the next one, which
            // also starts the following timer; the event is posted after the new state is set, so
            // subscribers see it.
            updateClass_state();
            classStateChangePostEvent();
        }
    }

    private void logClass_state() {
        // 记录课程状态日志
        Log.d("belrotec", "setClass_state:courseId=" + getClassroom_id() + "classState=" + class_state);
    }

    /**
     * 更新上课、下课状态信息
     */
    private void updateClass_state() {
        // topic must not be null here; an empty topic keeps the course locked and starts no timer.
        if (topic.isEmpty()) {
            setClass_state(CLASS_STATE_LOCK);
            logClass_state();
        } else {
            // Elapsed time, start_time, end_time and prepare time are compared directly, and their
            // differences are handed to CountDownTimer as milliseconds, so they must share that
            // unit.
            long now = BelrotecApplication.getInstance().getAppState().getElapsedTime();
            if (now < start_time) {
                long timeLeft = start_time - now;
                long prepareTime = BelrotecApplication.getInstance().getAppState().getPrepareTime();
                // Example: now 1000, start 10000, prepare 3000 gives timeLeft 9000 > 3000, so PRE
                // with a 6000 ms timer; when it fires now is about 7000, timeLeft 3000 is not
                // above 3000, so PRE_ENTER with a 3000 ms timer that fires at start_time.
                if (timeLeft > prepareTime) {
                    // 还没有到进教室时间，onFinish到可以进教室状态
                    setClass_state(CLASS_STATE_PRE);
                    // Fires when exactly prepareTime remains before start_time.
                    classStateTimer = new ClassStateTimer(timeLeft - prepareTime, timeLeft - prepareTime, CLASS_STATE_PRE_ENTER);
                    classStateTimer.start();
                } else {
                    // 处于可以进教室阶段，onFinish到上课状态
                    setClass_state(CLASS_STATE_PRE_ENTER);
                    classStateTimer = new ClassStateTimer(timeLeft, timeLeft, CLASS_STATE_START);
                    classStateTimer.start();
                }
                logClass_state();
            } else if (now >= start_time && now < end_time) {
                setClass_state(CLASS_STATE_START);
                // 处于上课阶段，onFinish到已下课状态
                long timeLeft = end_time - now;
                // Fires at end_time; the recompute then lands in the ended branch, which starts no
                // timer, so the chain stops there.
                classStateTimer = new ClassStateTimer(timeLeft, timeLeft, CLASS_STATE_END);
                classStateTimer.start();
                logClass_state();
            } else if (now >= end_time) {
                // The ended state starts no timer and writes no log.
                setClass_state(CLASS_STATE_END);
            }
        }
    }

    /**
     * 立刻检测一次课程状态
     */
    public void checkClassState() {
        // Cancelling first keeps a single timer chain alive; otherwise earlier timers would also
        // fire, recompute and post events.
        removeAllTimer();
        updateClass_state();
        // Only the enterable and in-class states are announced right away; the others are set
        // silently until a timer finishes.
        if (class_state == CLASS_STATE_PRE_ENTER || class_state == CLASS_STATE_START) {
            classStateChangePostEvent();
        }
    }

    /**
     * 更新课程状态，不启动定时器
     */
    public void updateClassStateWithoutTimer() {
        // Same state rules as updateClass_state, but it starts no timer, posts no event and writes
        // no log, and any existing timer keeps running.
        if (topic.isEmpty()) {
            setClass_state(CLASS_STATE_LOCK);
        } else {
            long now = BelrotecApplication.getInstance().getAppState().getElapsedTime();
            if (now < start_time) {
                long timeLeft = start_time - now;
                long prepareTime = BelrotecApplication.getInstance().getAppState().getPrepareTime();
                if (timeLeft > prepareTime) {// 还没有到进教室时间
                    setClass_state(CLASS_STATE_PRE);
                } else {// 处于可以进教室阶段
                    setClass_state(CLASS_STATE_PRE_ENTER);
                }
            } else if (now >= start_time && now < end_time) {// 处于上课阶段
                setClass_state(CLASS_STATE_START);
            } else if (now >= end_time) {
                setClass_state(CLASS_STATE_END);
            }
        }
    }

    /**
     * 取消所有定时器
     */
    public void removeAllTimer() {
        // Does nothing when no timer exists; clearing the field lets the next update start a fresh
        // chain.
        if (classStateTimer != null) {
            classStateTimer.cancel();
            classStateTimer = null;
        }
    }

    public String getClul() {
        // Joins course type, level, unit and lesson; for example type 1, level 2, unit 3, lesson 4
        // gives 1-2-3-4, and the unit comes from getUnit, that is real_unit.
        return String.format("%d-%d-%d-%d", course_type, level, getUnit(), lesson);
    }

    /**
     * 生成Lul
     */
    public String generateLul() {
        // Same pattern without the course type, so the example above gives 2-3-4.
        return String.format(Locale.getDefault(), "%d-%d-%d", level, getUnit(), lesson);
    }

    public int getClass_state() {
        return class_state;
    }

    public void setClass_state(int class_state) {
        this.class_state = class_state;
    }

    public String getClassroom_id() {
        return classroom_id;
    }

    public void setClassroom_id(String classroom_id) {
        this.classroom_id = classroom_id;
    }

    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public String getCourse_type_desc() {
        return course_type_desc;
    }

    public void setCourse_type_desc(String course_type_desc) {
        this.course_type_desc = course_type_desc;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getLesson() {
        return lesson;
    }

    public void setLesson(int lesson) {
        this.lesson = lesson;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isNo_show() {
        return no_show;
    }

    public void setNo_show(boolean no_show) {
        this.no_show = no_show;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public boolean isCertificate() {
        return certificate;
    }

    public void setCertificate(boolean certificate) {
        this.certificate = certificate;
    }

    public int getUnit() {
        // Returns real_unit, not unit.
        return real_unit;
    }

    public void setUnit(int unit) {
        // Both unit setters write both fields, so after either one the two values are equal.
        this.unit = unit;
        this.real_unit = unit;
    }

    public int getReal_unit() {
        return real_unit;
    }

    public void setReal_unit(int real_unit) {
        this.unit = real_unit;
        this.real_unit = real_unit;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int state) {
        downloadState = state;
        // Posts every time, even when the new state equals the old one.
        EventBus.getDefault().post(new PositionedCourse(this, 1));
    }

    public boolean isClassOver() {
        // Compares the current elapsed time with end_time regardless of class_state, so it can be
        // true before any timer has moved the state to ended.
        return BelrotecApplication.getInstance().getAppState().getElapsedTime() >= end_time;
    }

    public void resetDownloadProgress() {
        // Clears the flags and progress values only; downloadState is left unchanged and no event
        // is posted.
        downloadCode = false;
        downloadCodeProgress = 0;
        downloadCourse = false;
        downloadCourseProgress = 0;
    }

    public void setDownloadProgress(boolean downloadingCode, float progress) {
        // Changes the progress of one part only; the downloadCode and downloadCourse flags are
        // left as they are.
        if (downloadingCode) {
            downloadCodeProgress = progress;
        } else {
            downloadCourseProgress = progress;
        }

        EventBus.getDefault().post(new PositionedCourse(this, 2));
    }

    public float getDownloadProgress() {
        // With progress given as fractions, this is the average percentage of the two parts; code
        // 1.0 and course 0.5 give (100 + 50) / 2 = 75.
        return (downloadCodeProgress*100 + downloadCourseProgress*100) / 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor exactly, since the parcel
        // carries no field names; booleans travel as one byte, 1 for true.
        dest.writeInt(this.course_type);
        dest.writeString(this.course_type_desc);
        dest.writeInt(this.level);
        dest.writeInt(this.unit);
        dest.writeInt(this.real_unit);
        dest.writeInt(this.lesson);
        dest.writeString(this.topic);
        dest.writeString(this.teacher_name);
        dest.writeLong(this.start_time);
        dest.writeLong(this.end_time);
        dest.writeString(this.classroom_id);
        dest.writeByte(this.certificate ? (byte) 1 : (byte) 0);
        dest.writeString(this.report);
        dest.writeByte(this.no_show ? (byte) 1 : (byte) 0);
        dest.writeInt(this.class_state);
        dest.writeInt(this.downloadState);
        dest.writeByte(this.downloadCode ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.downloadCodeProgress);
        dest.writeByte(this.downloadCourse ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.downloadCourseProgress);
    }

    protected MainCourseInfo(Parcel in) {
        // 默认为没开课状态
        class_state = CLASS_STATE_LOCK;
        // 默认为没有下载状态
        downloadState = DOWNLOAD_STATE_NO;
        downloadCode = false;
        downloadCodeProgress = 0.0f;
        downloadCourse = false;
        downloadCourseProgress = 0.0f;

        this.course_type = in.readInt();
        this.course_type_desc = in.readString();
        this.level = in.readInt();
        this.unit = in.readInt();
        this.real_unit = in.readInt();
        this.lesson = in.readInt();
        this.topic = in.readString();
        this.teacher_name = in.readString();
        this.start_time = in.readLong();
        this.end_time = in.readLong();
        this.classroom_id = in.readString();
        this.certificate = in.readByte() != 0;
        this.report = in.readString();
        this.no_show = in.readByte() != 0;
        this.class_state = in.readInt();
        this.downloadState = in.readInt();
        this.downloadCode = in.readByte() != 0;
        this.downloadCodeProgress = in.readFloat();
        this.downloadCourse = in.readByte() != 0;
        this.downloadCourseProgress = in.readFloat();
    }

    /**
     * Android uses this to rebuild single instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<MainCourseInfo> CREATOR = new Parcelable.Creator<MainCourseInfo>() {
        @Override
        public MainCourseInfo createFromParcel(Parcel source) {
            return new MainCourseInfo(source);
        }

        @Override
        public MainCourseInfo[] newArray(int size) {
            return new MainCourseInfo[size];
        }
    };
}
