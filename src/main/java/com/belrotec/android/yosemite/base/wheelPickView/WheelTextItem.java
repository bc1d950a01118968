package com.belrotec.android.yosemite.base.wheelPickView;

/**
 * One text row of a wheel.
 */
public class WheelTextItem {

    private final String showText;

    public WheelTextItem(String showText) {
        this.showText = showText;
    }

    public String getShowText() {
        return showText;
    }
}
