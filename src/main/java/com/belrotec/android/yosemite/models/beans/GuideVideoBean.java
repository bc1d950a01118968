/*
 * API result giving a guide video URL and whether to pop it up.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

public class GuideVideoBean extends ApiResult {

	public boolean popup;
	public String url;
}
