/*
 * Carries one study task (a type, a title, a description, an isArrowShow string and a nested
 * DataDTOTask payload) through Android Parcels. writeToParcel and the two readers, the protected
 * constructor and readFromParcel, must agree exactly on field order. A parcel is just a stream of
 * values with no field names, so any mismatch shifts every later value into the wrong field. The
 * CREATOR fields are what Android uses to rebuild each class from a parcel.
 */
package com.belrotec.android.yosemite.models.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class StudyTaskListObjectBean implements Parcelable {

    public int taskType;
    public String taskTitle;
    public String taskDesc;
    public String isArrowShow;
    public DataDTOTask taskdataX;

    /**
     * Refills an existing instance. It mirrors the Parcel constructor and must read in
     * writeToParcel's order: taskType, taskTitle, taskDesc, isArrowShow, then taskdataX.
     */
    public void readFromParcel(Parcel source) {
        this.taskType = source.readInt();
        this.taskTitle = source.readString();
        this.taskDesc = source.readString();
        this.isArrowShow = source.readString();
        // The class loader lets readParcelable resolve the class name that writeParcelable stored.
        // If null was written for taskdataX, null comes back.
        this.taskdataX = source.readParcelable(StudyTaskListObjectBean.DataDTOTask.class.getClassLoader());
    }

    /**
     * The nested payload puts courseId first in its parcel layout, ahead of type, which differs
     * from the order the fields are declared in.
     */
    public static class DataDTOTask implements Parcelable {

        public int type;
        public String value;
        public int level;
        public int unit;
        public int lesson;
        public int courseType;
        public long startTime;
        public long endTime;
        public String courseId;

        /**
         * Reads the same nine values in the same order as the Parcel constructor. Swapping two
         * reads of the same kind, such as level and unit, would not fail but would silently put
         * values in the wrong fields.
         */
        public void readFromParcel(Parcel source) {
            this.courseId = source.readString();
            this.type = source.readInt();
            this.value = source.readString();
            this.level = source.readInt();
            this.unit = source.readInt();
            this.lesson = source.readInt();
            this.courseType = source.readInt();
            this.startTime = source.readLong();
            this.endTime = source.readLong();
        }

        /**
         * Zero means the written data holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the contract for both readers. Adding a field means a write here and a
            // matching read at the same position in readFromParcel and in the constructor.
            dest.writeString(this.courseId);
            dest.writeInt(this.type);
            dest.writeString(this.value);
            dest.writeInt(this.level);
            dest.writeInt(this.unit);
            dest.writeInt(this.lesson);
            dest.writeInt(this.courseType);
            dest.writeLong(this.startTime);
            dest.writeLong(this.endTime);
        }

        /**
         * Leaves the numeric fields at 0 and the strings null, for code that fills fields
         * directly.
         */
        public DataDTOTask() {
        }

        protected DataDTOTask(Parcel in) {
            this.courseId = in.readString();
            this.type = in.readInt();
            this.value = in.readString();
            this.level = in.readInt();
            this.unit = in.readInt();
            this.lesson = in.readInt();
            this.courseType = in.readInt();
            this.startTime = in.readLong();
            this.endTime = in.readLong();
        }

        /**
         * Android looks this field up by name to rebuild a DataDTOTask, including when it arrives
         * nested through readParcelable.
         */
        public static final Creator<DataDTOTask> CREATOR = new Creator<DataDTOTask>() {
            @Override
            public DataDTOTask createFromParcel(Parcel source) {
                return new DataDTOTask(source);
            }

            @Override
            public DataDTOTask[] newArray(int size) {
                return new DataDTOTask[size];
            }
        };
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.taskType);
        dest.writeString(this.taskTitle);
        dest.writeString(this.taskDesc);
        dest.writeString(this.isArrowShow);
        // writeParcelable stores the class name before the payload, which is why both readers pass
        // a class loader. The flags are passed on unchanged.
        dest.writeParcelable(this.taskdataX, flags);
    }

    public StudyTaskListObjectBean() {
    }

    /**
     * Reads in the same order writeToParcel writes; see readFromParcel for the matching sequence.
     */
    protected StudyTaskListObjectBean(Parcel in) {
        this.taskType = in.readInt();
        this.taskTitle = in.readString();
        this.taskDesc = in.readString();
        this.isArrowShow = in.readString();
        this.taskdataX = in.readParcelable(StudyTaskListObjectBean.DataDTOTask.class.getClassLoader());
    }

    /**
     * Used when a whole StudyTaskListObjectBean is unparcelled. newArray supplies typed arrays of
     * the requested size.
     */
    public static final Parcelable.Creator<StudyTaskListObjectBean> CREATOR = new Parcelable.Creator<StudyTaskListObjectBean>() {
        @Override
        public StudyTaskListObjectBean createFromParcel(Parcel source) {
            return new StudyTaskListObjectBean(source);
        }

        @Override
        public StudyTaskListObjectBean[] newArray(int size) {
            return new StudyTaskListObjectBean[size];
        }
    };
}
