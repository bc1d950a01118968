/*
 * A server response with two flags, read through isCnStatus and isEnStatus. Both are false unless
 * the response sets them.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

public class AiEntranceInfo  extends ApiResult{

  private boolean cnStatus;

  private boolean enStatus;

  public boolean isCnStatus() {
    return cnStatus;
  }

  public boolean isEnStatus() {
    return enStatus;
  }
}
