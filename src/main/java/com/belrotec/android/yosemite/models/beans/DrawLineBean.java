/*
 * Stores one drawn line segment with a colour and a laser flag; setters keep the raw coordinates
 * while getters return them scaled to the current screen.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.ui.incourse.ScreenSizeUtils;
import com.belrotec.android.yosemite.utils.ScreenUtils;

/**
 * 绘图类
 */
public class DrawLineBean {
    private float x0;
    private float y0;
    private float x1;
    private float y1;
    private String color;
    private boolean isLaser;

    public String getColor() {
        return color;
    }

    public float getX0() {
        // X values are multiplied by screen density and ScreenSizeUtils.computeLayoutHeight();
        // with density 2 and a result of 600, a stored 0.5 reads as 600, so passing a getter's
        // value back into a setter scales it twice.
        return x0 * ScreenUtils.getDensity() * ScreenSizeUtils.computeLayoutHeight();
    }

    public float getX1() {
        return x1 * ScreenUtils.getDensity() * ScreenSizeUtils.computeLayoutHeight();
    }

    public float getY0() {
        // Y values scale by computeLayoutWidth() rather than by the height.
        return y0 * ScreenUtils.getDensity() * ScreenSizeUtils.computeLayoutWidth();
    }

    public float getY1() {
        return y1 * ScreenUtils.getDensity() * ScreenSizeUtils.computeLayoutWidth();
    }

    public boolean isIsLaser() {
        return isLaser;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setIsLaser(boolean laser) {
        isLaser = laser;
    }

    public void setX0(float x0) {
        this.x0 = x0;
    }

    public void setX1(float x1) {
        this.x1 = x1;
    }

    public void setY0(float y0) {
        this.y0 = y0;
    }

    public void setY1(float y1) {
        this.y1 = y1;
    }
}
