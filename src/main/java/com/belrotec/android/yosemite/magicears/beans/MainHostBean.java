/*
 * Holds two startup picture URLs, a high-definition one and a regular one, with plain getters and
 * setters, on top of what ApiResult provides.
 */
package com.belrotec.android.yosemite.magicears.beans;

import com.belrotec.android.yosemite.models.ApiResult;

public class MainHostBean extends ApiResult {
    private String startupHDPicUrl;
    private String startupPicUrl;

    public String getStartupHDPicUrl() {
        return startupHDPicUrl;
    }

    public String getStartupPicUrl() {
        return startupPicUrl;
    }

    public void setStartupHDPicUrl(String startupHDPicUrl) {
        this.startupHDPicUrl = startupHDPicUrl;
    }

    public void setStartupPicUrl(String startupPicUrl) {
        this.startupPicUrl = startupPicUrl;
    }
}
