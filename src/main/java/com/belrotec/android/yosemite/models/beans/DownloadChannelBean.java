/*
 * One download source: a URL with a minimum speed and a frequency value, exposed through plain
 * getters and setters.
 */
package com.belrotec.android.yosemite.models.beans;

public class DownloadChannelBean {
    public String url;
    public int minSpeed;
    public int frequency;

    public int getFrequency() {
        return frequency;
    }

    public int getMinSpeed() {
        return minSpeed;
    }

    public String getUrl() {
        return url;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setMinSpeed(int minSpeed) {
        this.minSpeed = minSpeed;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
