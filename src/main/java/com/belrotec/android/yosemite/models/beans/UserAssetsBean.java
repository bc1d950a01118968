/*
 * Holds a user's level, stage and rank values, an id and names, and three float remainders, all as
 * public fields on top of ApiResult.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

public class UserAssetsBean extends ApiResult {
    public int level;
    public String levelStage;
    public int userId;
    public String nickName;
    public String user;
    public int stage;
    public String rankLevel;
    public float mainRemain;
    public float intensiveRemain;
    public float campRemain;
}
