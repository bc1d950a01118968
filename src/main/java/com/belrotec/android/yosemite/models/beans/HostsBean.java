/*
 * API result listing the page and static-resource hosts for the student and teacher sides, the
 * support upload hosts, and whether each side allows automatic login. Every value sits in a public
 * field and is also reachable through a getter and a setter, so both routes read and write the
 * same state.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

public class HostsBean extends ApiResult {

	/**
	studentHost(String, optional): 学员端网页链接 ,
	studentStaticHost(String, optional): 学员端静态资源链接 ,
	studentAutoLogin(boolean, optional): 学员端是否支持自动登录 ,
	teacherHost(String, optional): 教师端网页链接 ,
	teacherStaticHost(String, optional): 教师端静态资源链接 ,
	teacherAutoLogin(boolean, optional): 教师端是否支持自动登录 ,
	supportHost(String, optional): 机器反馈文件上传服务域名 ,
	supportStaticHost(String, optional): 机器反馈文件上传服务链接
	 */
	public String studentHost;
	public String studentStaticHost;
	public String teacherHost;
	public String teacherStaticHost;
	public String supportHost;
	public String supportStaticHost;
	/**
	 * The two auto-login flags are primitives, so they read false until something sets them.
	 */
	public boolean studentAutoLogin;
	public boolean teacherAutoLogin;

	/**
	 * Getters return the field as stored with no fallback, so an unset host reads as null.
	 */
	public String getStudentHost() {
		return studentHost;
	}

	public String getStudentStaticHost() {
		return studentStaticHost;
	}

	public String getSupportHost() {
		return supportHost;
	}

	public String getSupportStaticHost() {
		return supportStaticHost;
	}

	public String getTeacherHost() {
		return teacherHost;
	}

	public String getTeacherStaticHost() {
		return teacherStaticHost;
	}

	public boolean isStudentAutoLogin() {
		return studentAutoLogin;
	}

	public boolean isTeacherAutoLogin() {
		return teacherAutoLogin;
	}

	public void setStudentAutoLogin(boolean studentAutoLogin) {
		this.studentAutoLogin = studentAutoLogin;
	}

	public void setStudentHost(String studentHost) {
		this.studentHost = studentHost;
	}

	public void setStudentStaticHost(String studentStaticHost) {
		this.studentStaticHost = studentStaticHost;
	}

	public void setSupportHost(String supportHost) {
		this.supportHost = supportHost;
	}

	public void setSupportStaticHost(String supportStaticHost) {
		this.supportStaticHost = supportStaticHost;
	}

	public void setTeacherAutoLogin(boolean teacherAutoLogin) {
		this.teacherAutoLogin = teacherAutoLogin;
	}

	public void setTeacherHost(String teacherHost) {
		this.teacherHost = teacherHost;
	}

	public void setTeacherStaticHost(String teacherStaticHost) {
		this.teacherStaticHost = teacherStaticHost;
	}
}
