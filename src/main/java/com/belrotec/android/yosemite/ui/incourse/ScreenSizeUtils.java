/*
 * Computes a 9:16 layout area in dp inside the current screen, and how far that area sits from the
 * screen edges. Standard-ratio devices keep the screen's long side and derive the short side from
 * it; others keep the short side and derive the long side. The values are computed once, when the
 * class is first used, and are final, so later screen changes are not reflected.
 */
package com.belrotec.android.yosemite.ui.incourse;

import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.utils.ScreenUtils;

public class ScreenSizeUtils {
    public static final int layoutWidth;
    public static final int layoutHeight;
    public static final int screenMinSide;
    public static final int screenMaxSide;

    static {
        // layoutWidth and layoutHeight are the area's short and long sides; screenMinSide and
        // screenMaxSide are the screen's.
        layoutWidth = computeLayoutWidth();
        layoutHeight = computeLayoutHeight();
        screenMinSide = getScreenMinSide();
        screenMaxSide = getScreenMaxSide();
    }

    public static int getHeightOffset() {
        // Half the gap along the long side. On a 411 x 891 dp non-standard screen, layoutHeight is
        // 730, so this gives 80.
        return (screenMaxSide - layoutHeight) / 2;
    }

    public static int getWidthOffset() {
        return (screenMinSide - layoutWidth) / 2;
    }

    public static int getScreenMinSide() {
        int screenHeightDp = ScreenUtils.getScreenHeightDp();
        int screenWidthDp = (ScreenUtils.getScreenWidthDp());
       return screenWidthDp > screenHeightDp ? screenHeightDp : screenWidthDp;
    }

    public static int getScreenMaxSide() {
        int screenHeightDp = ScreenUtils.getScreenHeightDp();
        int screenWidthDp = (ScreenUtils.getScreenWidthDp());
        return screenWidthDp > screenHeightDp ? screenWidthDp : screenHeightDp;
    }

    public static int computeLayoutWidth() {
        int screenHeightDp = ScreenUtils.getScreenHeightDp();
        int screenWidthDp = (ScreenUtils.getScreenWidthDp());
        boolean standardRatio = DeviceInfo.getInstance().isStandardRatio();
        if (standardRatio) {
            // Standard ratio: 9/16 of the long side, so a 720 x 1280 dp screen gives 720.
            return (int) (screenWidthDp > screenHeightDp ? screenWidthDp * 9.0f / 16 : screenHeightDp * 9.0f / 16);
        } else {
            return screenWidthDp > screenHeightDp ? screenHeightDp : screenWidthDp;
        }
    }

    public static int computeLayoutHeight() {
        int screenHeightDp = ScreenUtils.getScreenHeightDp();
        int screenWidthDp = (ScreenUtils.getScreenWidthDp());
        boolean standardRatio = DeviceInfo.getInstance().isStandardRatio();
        if (standardRatio) {
            return screenWidthDp > screenHeightDp ? screenWidthDp : screenHeightDp;
        } else {
            // Non-standard: 16/9 of the short side, truncated, so 411 dp gives 730.
            return (int) (screenWidthDp > screenHeightDp ? screenHeightDp * 16.0f / 9 : screenWidthDp * 16.0f / 9);
        }
    }
}
