/*
 * Read-only video frame in the courseware; the doubles keep fractional dp values as sent.
 */
package com.belrotec.android.yosemite.models.beans;

/**
 * 课件里视频的位置与大小（dp），由网页的 position 传来
 */
public class VideoFrameBean {
    private double x;
    private double y;
    private double width;
    private double height;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
