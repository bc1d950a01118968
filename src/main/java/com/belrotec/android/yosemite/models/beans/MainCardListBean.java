/*
 * Describes one card in a main list, carrying task fields (title, description, link, start-dialog
 * flag and task entries) alongside course fields (level, unit, lesson, times, status and review
 * flags), with typeOut set at construction. It implements Parcelable so it can travel between
 * Android components. writeToParcel writes every field in a fixed order, and two readers read them
 * back in that same order: readFromParcel, which refills an existing object, and the Parcel
 * constructor, which CREATOR calls.
 */
package com.belrotec.android.yosemite.models.beans;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务模块
 */
public class MainCardListBean implements Parcelable {

    /**
     * 类型
     */
    public int type;

    /**
     * 内容
     */
    public String desc;
    /**
     * 是否展示开始弹窗
     */
    public int isShowStartDialog;
    /**
     * 跳转链接
     */
    public String url;

    /**
     * 标题
     */
    public String title;
    /**
     * Task entries; they are parcelled with writeList and read back into a new ArrayList using
     * StudyTaskListObjectBean's class loader.
     */
    public List<StudyTaskListObjectBean> listObjectBeans;
    /**
     * 课程信息
     */
    public boolean joinClass;
    public long currentTimestamp;
    // 距课程开始的时间
    public long differTime;
    // 课前准备时间
    public long prepareTime;
    public String picture;
    /**
     * 课程id
     */
    public String courseId;
    /**
     * 课程级别
     */
    public int level;
    /**
     * 单元
     */
    public int unit;
    /**
     * 课程
     */
    public int lesson;
    /**
     * 课程开始时间
     */
    public long startTime;
    /**
     * 课程结束时间
     */
    public long endTime;
    /**
     * 话题
     */
    public String topic;
    /**
     * 课程类型
     */
    public int courseType;
    /**
     * 教师id
     */
    public int teacherId;
    /**
     * 课程状态描述
     */
    public String courseStatusDesc;
    /**
     * 课程状态
     */
    public int courseStatus;
    /**
     * 已完成课程，是否已评价
     */
    public boolean evaluated;
    /**
     * 已完成课程，是否已领取证书
     */
    public boolean certificate;
    /**
     * 是否开课预习
     */
    public boolean preview;
    /**
     * 是否开课复习
     */
    public boolean review;
    /**
     * 是否开课复习和预习
     */
    public boolean previewAndReview;
    /**
     * 是否有课件
     */
    public boolean courseware;
    /**
     * 中教AI老师是否就绪
     */
    public int chineseTeacherAi;
    /**
     * 通栏显示类型
     */
    public int typeOut;




    /**
     * Only typeOut is set; every other field keeps its Java default until filled in.
     */
    public MainCardListBean(int typeOut) {
        this.typeOut = typeOut;
    }

    /**
     * Refills this instance from a parcel in the exact order writeToParcel used; reading a field
     * out of order shifts every later value onto the wrong field. The task list is replaced by a
     * fresh ArrayList before readList adds the parcelled entries to it.
     */
    public void readFromParcel(Parcel source) {
        typeOut = source.readInt();
        level = source.readInt();
        unit = source.readInt();
        lesson = source.readInt();
        topic = source.readString();
        courseType = source.readInt();
        startTime = source.readLong();
        endTime = source.readLong();
        courseId = source.readString();
        teacherId = source.readInt();
        courseStatus = source.readInt();
        courseStatusDesc = source.readString();
        // Booleans travel as single bytes, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        evaluated = source.readByte() != 0;
        certificate = source.readByte() != 0;
        preview = source.readByte() != 0;
        review = source.readByte() != 0;
        previewAndReview = source.readByte() != 0;
        courseware = source.readByte() != 0;
        picture = source.readString();
        joinClass = source.readByte() != 0;
        differTime = source.readLong();
        prepareTime = source.readLong();
        currentTimestamp = source.readLong();
        listObjectBeans = new ArrayList<>();
        source.readList(listObjectBeans,StudyTaskListObjectBean.class.getClassLoader());
        title = source.readString();
        desc = source.readString();
        type = source.readInt();
        isShowStartDialog = source.readInt();
        url = source.readString();
        chineseTeacherAi = source.readInt();
    }



    @Override
    public int describeContents() {
        // Declares no special contents such as file descriptors.
        return 0;
    }

    /**
     * Keep this order in step with readFromParcel and the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is not consulted; the same sequence is written every time, starting
        // with typeOut.
        dest.writeInt(this.typeOut);
        dest.writeInt(this.level);
        dest.writeInt(this.unit);
        dest.writeInt(this.lesson);
        dest.writeString(this.topic);
        dest.writeInt(this.courseType);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.courseId);
        dest.writeInt(this.teacherId);
        dest.writeInt(this.courseStatus);
        dest.writeString(this.courseStatusDesc);
        dest.writeByte(this.evaluated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.certificate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.preview ? (byte) 1 : (byte) 0);
        dest.writeByte(this.review ? (byte) 1 : (byte) 0);
        dest.writeByte(this.previewAndReview ? (byte) 1 : (byte) 0);
        dest.writeByte(this.courseware ? (byte) 1 : (byte) 0);
        dest.writeString(this.picture);
        dest.writeByte(this.joinClass ? (byte) 1 : (byte) 0);
        dest.writeLong(this.differTime);
        dest.writeLong(this.prepareTime);
        dest.writeLong(this.currentTimestamp);
        // writeList writes the list size and then each element, which readList restores with
        // StudyTaskListObjectBean's class loader.
        dest.writeList(this.listObjectBeans);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeInt(this.type);
        dest.writeInt(this.isShowStartDialog);
        dest.writeString(this.url);
        dest.writeInt(this.chineseTeacherAi);
    }

    /**
     * Android uses CREATOR to rebuild the card from a parcel; createFromParcel calls the Parcel
     * constructor, and newArray only allocates an empty array of the given size.
     */
    public static final Creator<MainCardListBean> CREATOR = new Creator<MainCardListBean>() {
        @Override
        public MainCardListBean createFromParcel(Parcel source) {
            return new MainCardListBean(source);
        }

        @Override
        public MainCardListBean[] newArray(int size) {
            return new MainCardListBean[size];
        }
    };

    /**
     * The annotation marks this constructor as needing API level Q or later. Its body repeats
     * readFromParcel field for field, so a field added to one must also be added to the other and
     * to writeToParcel at the same position.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    protected MainCardListBean(Parcel in) {
        typeOut = in.readInt();
        level = in.readInt();
        unit = in.readInt();
        lesson = in.readInt();
        topic = in.readString();
        courseType = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        courseId = in.readString();
        teacherId = in.readInt();
        courseStatus = in.readInt();
        courseStatusDesc = in.readString();
        evaluated = in.readByte() != 0;
        certificate = in.readByte() != 0;
        preview = in.readByte() != 0;
        review = in.readByte() != 0;
        previewAndReview = in.readByte() != 0;
        courseware = in.readByte() != 0;
        picture = in.readString();
        joinClass = in.readByte() != 0;
        differTime = in.readLong();
        prepareTime = in.readLong();
        currentTimestamp = in.readLong();
        listObjectBeans = new ArrayList<>();
        in.readList(listObjectBeans, StudyTaskListObjectBean.class.getClassLoader());
        title = in.readString();
        desc = in.readString();
        type = in.readInt();
        isShowStartDialog = in.readInt();
        url = in.readString();
        // chineseTeacherAi is the last value in the stream, so any new field goes after it in all
        // three methods.
        chineseTeacherAi = in.readInt();

    }


}
