package com.belrotec.android.yosemite.base;

import com.belrotec.android.yosemite.utils.ScreenUtils;

public class ScreenAdaptUtil {
    /**
     * High is tested first, so a screen passing both tests is high. A screen failing both is low.
     */
    public static ScreenLayoutType getScreenLayoutType() {
        ScreenLayoutType screenType = ScreenLayoutType.ScreenLayoutType_low;

        if (isHighLayout()) {
            screenType = ScreenLayoutType.ScreenLayoutType_high;
        } else if (isMiddleLayout()) {
            screenType = ScreenLayoutType.ScreenLayoutType_middle;
        }

        return screenType;
    }

    public enum ScreenLayoutType {
        ScreenLayoutType_high,
        ScreenLayoutType_middle,
        ScreenLayoutType_low
    }

    /**
     * Example: a 375x812 dp screen gives 812-269=543, which is over 519, so it is high. A 375x667
     * dp screen gives 398, so it is not high, but 667-199=468 is over 428, so it is middle.
     */
    private static boolean isHighLayout() {
        // height left after a 375x269 frame scaled to the screen width
        return ((ScreenUtils.getScreenHeightDp() - (int) ((double) ScreenUtils.getScreenWidthDp() / 375.0 * 269.0)) > 519);
    }

    private static boolean isMiddleLayout() {
        // height left after a 375x199 frame scaled to the screen width
        return ((ScreenUtils.getScreenHeightDp() - (int) ((double) ScreenUtils.getScreenWidthDp() / 375.0 * 199.0)) > 428);
    }
}
