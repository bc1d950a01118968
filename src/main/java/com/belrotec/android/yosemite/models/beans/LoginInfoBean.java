/*
 * API result from login carrying a pass token and the user id, plus an operation type that stays 1
 * unless set otherwise.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

/**
 * 登陆
 */

public class LoginInfoBean  extends ApiResult {

	private String passToken;
	private int userId;

	/**
	 * 操作类型，默认为1
	 */
	private int operateType = 1;

	public int getOperateType() {
		return operateType;
	}

	public String getPassToken() {
		return passToken;
	}

	public int getUserId() {
		return userId;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public void setPassToken(String passToken) {
		this.passToken = passToken;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
