/*
 * Carries a status code, a qrcode string and a message as public fields on top of ApiResult.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

public class PhaseStatus extends ApiResult {

    public int status ;

    public String qrcode;

    public String msg ;
}
