/*
 * Holds the live state of one classroom: course identity and times, presenter toggles such as pen,
 * laser, mute-all and one-to-one mode, the current courseware page and the video settings. Course
 * fields come in through updateCoursewareData from a ClassroomBean, while the toggles and page id
 * come through one of two updateStateData overloads, one reading a raw Gson JsonObject and one
 * reading a typed ClassroomInfoStatus. The two kinds of update touch separate fields, so neither
 * overwrites what the other set. The localId field is bound to the JSON key "id" by its
 * SerializedName annotation.
 */
package com.belrotec.android.yosemite.models.beans;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.belrotec.android.yosemite.models.ApiResult;

/**
 * 课堂信息
 */
public class IncourseClassroomInfoBean extends ApiResult {


	/**
	 * 房间
	 */
	private String classroomId;
	/**
	 * 课程类型
	 */
	private int courseType;
	/**
	 * 等级
	 */
	private int level;
	/**
	 * 单元
	 */
	private int unit;
	/**
	 * 真实单元
	 */
	private int realUnit;
	/**
	 * 课程
	 */
	private int lesson;
	/**
	 * 课堂开始时间
	 */
	private long startTime;
	/**
	 * 课堂结束时间
	 */
	private long endTime;
	/**
	 * 话题
	 */
	private String topic;
	/**
	 * 课件页ID
	 */
	private String pageId;
	/**
	 * 激光笔状态
	 */
	private boolean laserEn;
	/**
	 * 授权状态
	 */
	private boolean stageState;
	/***
	 * 画笔状态
	 */
	private boolean penEn;
	/**
	 * 全体静音
	 */
	private boolean muteAll;
	/**
	 * 一对一模式
	 */
	private boolean oneVOne;
	/**
	 * 用户与索引的映射
	 */
	private JsonArray user2Idx;
	/**
	 * 视频资料
	 */
	private VideoProfileBean videoProfile;
	/**
	 * 当前角色
	 */
	private String role;
	/**
	 * 本地课堂ID
	 */
	@SerializedName("id")
	private int localId;
	/***
	 * 老师上行视频
	 */
	private int teacherUpVideo;
	/**
	 * 老师下行视频
	 */
	private int teacherDownVideo;
	/**
	 * 学生上行视频
	 */
	private int studentVideo;

	/**
	 * Leaves every field at its Java default (0, false or null) until a setter or an update method
	 * runs.
	 */
	public IncourseClassroomInfoBean() {
	}

	/**
	 * Reads the boolean under the "value" key, the same shape that the JsonObject overload of
	 * updateStateData unpacks inline for each toggle; a missing key makes get return null and the
	 * call throws.
	 */
	static boolean getBooleanFromJson(JsonObject jsonObj) {
		return jsonObj.get("value").getAsBoolean();
	}

	public String getClassroomId() {
		return classroomId;
	}

	public int getCourseType() {
		return courseType;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getLesson() {
		return lesson;
	}

	public int getLevel() {
		return level;
	}

	public int getLocalId() {
		return localId;
	}

	public String getPageId() {
		return pageId;
	}

	public int getRealUnit() { return realUnit; }

	public String getRole() {
		return role;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getStudentVideo() {
		return studentVideo;
	}

	public int getTeacherDownVideo() {
		return teacherDownVideo;
	}

	public int getTeacherUpVideo() {
		return teacherUpVideo;
	}

	public String getTopic() {
		return topic;
	}

	public int getUnit() {
		return unit;
	}

	public JsonArray getUser2Idx() {
		return user2Idx;
	}

	public VideoProfileBean getVideoProfile() {
		return videoProfile;
	}

	public boolean isLaserEn() {
		return laserEn;
	}

	public boolean isMuteAll() {
		return muteAll;
	}

	public boolean isOneVOne() {
		return oneVOne;
	}

	public boolean isPenEn() {
		return penEn;
	}

	public boolean isStageState() {
		return stageState;
	}

	public void setClassroomId(String classroomId) {
		this.classroomId = classroomId;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setLaserEn(boolean laserEn) {
		this.laserEn = laserEn;
	}

	public void setLesson(int lesson) {
		this.lesson = lesson;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public void setMuteAll(boolean muteAll) {
		this.muteAll = muteAll;
	}

	public void setOneVOne(boolean oneVOne) {
		this.oneVOne = oneVOne;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setPenEn(boolean penEn) {
		this.penEn = penEn;
	}

	public void setRealUnit(int realUnit) {
		this.realUnit = realUnit;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setStageState(boolean stageState) {
		this.stageState = stageState;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setStudentVideo(int studentVideo) {
		this.studentVideo = studentVideo;
	}

	public void setTeacherDownVideo(int teacherDownVideo) {
		this.teacherDownVideo = teacherDownVideo;
	}

	public void setTeacherUpVideo(int teacherUpVideo) {
		this.teacherUpVideo = teacherUpVideo;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public void setUser2Idx(JsonArray user2Idx) {
		this.user2Idx = user2Idx;
	}

	public void setVideoProfile(VideoProfileBean videoProfile) {
		this.videoProfile = videoProfile;
	}

	/**
	 * Copies nine course fields from the given ClassroomBean; a null argument leaves every field
	 * unchanged.
	 */
	public void updateCoursewareData(ClassroomBean classroomBean) {
		if (classroomBean==null) {
			return;
		}
		this.courseType = classroomBean.getCourse_type();
		this.level = classroomBean.getLevel();
		this.unit = classroomBean.getUnit();
		this.realUnit = classroomBean.getReal_unit();
		this.lesson = classroomBean.getLesson();
		this.startTime = classroomBean.getClass_start_time();
		this.endTime = classroomBean.getClass_end_time();
		this.topic = classroomBean.getTopic();
		// The classroom id is taken from the course id, so both name the same value here.
		this.classroomId = classroomBean.getCourse_id();
	}

	/**
	 * Expects all six keys, each an object whose "value" member holds the state; for stageState
	 * that value is itself an object and its "open" member is used. A missing key makes
	 * getAsJsonObject return null and the chained call throws, leaving the fields assigned before
	 * it already updated.
	 */
	public void updateStateData(JsonObject jsonObj) {
        this.oneVOne = jsonObj.getAsJsonObject("oneVOne").get("value").getAsBoolean();
        this.muteAll = jsonObj.getAsJsonObject("muteAll").get("value").getAsBoolean();
        this.penEn = jsonObj.getAsJsonObject("penEn").get("value").getAsBoolean();
        this.laserEn = jsonObj.getAsJsonObject("laserEn").get("value").getAsBoolean();
        this.stageState = jsonObj.getAsJsonObject("stageState").getAsJsonObject("value").get("open").getAsBoolean();
        this.pageId = jsonObj.getAsJsonObject("pageId").get("value").getAsString();
	}

	/**
	 * Typed counterpart of the JsonObject overload: each toggle is applied only when its wrapper
	 * is present, so a partial status updates only the fields it carries and keeps the rest.
	 */
	public void updateStateData(ClassroomInfoStatus classroomInfoStatus) {
		if (classroomInfoStatus == null) {
			return;
		}
		if (classroomInfoStatus.getOneVOne() != null){
			this.oneVOne = classroomInfoStatus.getOneVOne().isValue();
		}
		if (classroomInfoStatus.getMuteAll() != null){
			this.muteAll = classroomInfoStatus.getMuteAll().isValue();
		}
		if (classroomInfoStatus.getPenEn() != null){
			this.penEn = classroomInfoStatus.getPenEn().isValue();
		}
		if (classroomInfoStatus.getLaserEn() != null){
			this.laserEn = classroomInfoStatus.getLaserEn().isValue();
		}
		// Both the wrapper and its inner value must be present before the open flag is read.
		if (classroomInfoStatus.getStageState() != null && classroomInfoStatus.getStageState().getValue() != null){
			this.stageState = classroomInfoStatus.getStageState().getValue().isOpen();
		}
		// Unlike the toggles, a present wrapper whose value is null sets pageId to null.
		if (classroomInfoStatus.getPageId() != null) {
			this.pageId = classroomInfoStatus.getPageId().getValue();
		}
	}

	/**
	 * 视频设置
	 */
	public static class VideoProfileBean {
		/**
		 * Video settings for the classroom: bit rate, frame size and frame rate, all zero until
		 * set.
		 */
		private int bitRate;
		private int width;
		private int frameRate;
		private int height;

		public int getBitRate() {
			return bitRate;
		}

		public int getFrameRate() {
			return frameRate;
		}

		public int getHeight() {
			return height;
		}

		public int getWidth() {
			return width;
		}

		public void setBitRate(int bitRate) {
			this.bitRate = bitRate;
		}

		public void setFrameRate(int frameRate) {
			this.frameRate = frameRate;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setWidth(int width) {
			this.width = width;
		}
	}
}
