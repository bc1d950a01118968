/*
 * Classroom details for one lesson, passed between Android components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, and CREATOR uses that
 * constructor to rebuild instances. Both unit setters keep unit and real_unit equal, and getUnit
 * returns real_unit.
 */
package com.belrotec.android.yosemite.models.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrotec.android.yosemite.models.ApiResult;

public class ClassroomBean extends ApiResult implements Parcelable{
  private long class_end_time;

  private long class_start_time;

  private String course_id;

  private int course_type;

  private int lesson;

  private int level;

  private int real_unit;

  private int teacher_id;

  private String tag;

  private String topic;

  private int unit;

  public ClassroomBean(){

  }
  public long getClass_end_time(){
    return this.class_end_time;
  }
  public long getClass_start_time(){
    return this.class_start_time;
  }
  public String getCourse_id(){
    return this.course_id;
  }
  public int getCourse_type(){
    return this.course_type;
  }
  public int getLesson(){
    return this.lesson;
  }
  public int getLevel(){
    return this.level;
  }
  public int getReal_unit(){
    return this.real_unit;
  }
  public int getTeacher_id(){
    return this.teacher_id;
  }
  public String getTag(){
    return this.tag;
  }
  public String getTopic(){
    return this.topic;
  }

  /**
   * Returns real_unit, not unit. The two can differ only if they were filled some other way than
   * the setters, since both setters write both fields.
   */
  public int getUnit() {
    return real_unit;
  }

  public void setClass_end_time(long end){
    this.class_end_time = end;
  }
  public void setClass_start_time(long start){
    this.class_start_time = start;
  }
  public void setCourse_id(String id){
    this.course_id = id;
  }
  public void setCourse_type(int type){
    this.course_type = type;
  }

  public void setLesson(int lesson){
    this.lesson = lesson;
  }
  public void setLevel(int level){
    this.level = level;
  }
  /**
   * Both unit setters write both fields, so calling either one keeps the pair equal.
   */
  public void setUnit(int unit) {
    this.unit = unit;
    this.real_unit = unit;
  }

  public void setReal_unit(int unit) {
    this.unit = unit;
    this.real_unit = unit;
  }
  public void setTag(String tag){
    this.tag = tag;
  }
  public void setTeacher_id(int id){
    this.teacher_id = id;
  }
  public void setTopic(String topic){
    this.topic = topic;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.class_end_time);
    dest.writeLong(this.class_start_time);
    dest.writeString(this.course_id);
    dest.writeInt(this.course_type);
    dest.writeInt(this.lesson);
    dest.writeInt(this.level);
    dest.writeInt(this.real_unit);
    dest.writeInt(this.teacher_id);
    dest.writeString(this.topic);
    dest.writeString(this.tag);
    dest.writeInt(this.unit);
  }

  /**
   * Reads in the same order writeToParcel writes. A mismatch would shift every later field and
   * give wrong values.
   */
  public ClassroomBean(Parcel in) {
    this.class_end_time = in.readLong();
    this.class_start_time = in.readLong();
    this.course_id = in.readString();
    this.course_type = in.readInt();
    this.lesson = in.readInt();
    this.level = in.readInt();
    this.real_unit = in.readInt();
    this.teacher_id = in.readInt();
    this.topic = in.readString();
    this.tag = in.readString();
    this.unit = in.readInt();
  }

  /**
   * 0 means the parcel holds no special contents such as file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Lets Android rebuild a ClassroomBean from a Parcel and create arrays of them.
   */
  public static final Parcelable.Creator<ClassroomBean> CREATOR = new Parcelable.Creator<ClassroomBean>() {
    @Override
    public ClassroomBean createFromParcel(Parcel in) {
      return new ClassroomBean(in);
    }

    @Override
    public ClassroomBean[] newArray(int size) {
      return new ClassroomBean[size];
    }
  };
}
