/*
 * Mutable rectangle for an in-class view, with an empty constructor and a four-value constructor;
 * every field also has a setter.
 */
package com.belrotec.android.yosemite.models.beans;

/**
 * 课中画面的位置与大小（dp）
 */
public class IncourseRect {
    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * Leaves every value at 0 until the setters run.
     */
    public IncourseRect() {
    }

    /**
     * Takes the origin first and then the size, all in the same dp units.
     */
    public IncourseRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
