package com.belrotec.android.yosemite.ui.EditUserInfo;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * Gives every item the same spacing on each side, read in pixels from the map under the keys
 * top_decoration, bottom_decoration, left_decoration and right_decoration. A missing key means 0.
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    public static final String TOP_DECORATION = "top_decoration";
    public static final String BOTTOM_DECORATION = "bottom_decoration";
    public static final String LEFT_DECORATION = "left_decoration";
    public static final String RIGHT_DECORATION = "right_decoration";

    private final HashMap<String, Integer> spaceValues;

    public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spaceValues) {
        this.spaceValues = spaceValues;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.top = valueOf(TOP_DECORATION);
        outRect.bottom = valueOf(BOTTOM_DECORATION);
        outRect.left = valueOf(LEFT_DECORATION);
        outRect.right = valueOf(RIGHT_DECORATION);
    }

    private int valueOf(String key) {
        Integer value = spaceValues.get(key);
        return value == null ? 0 : value;
    }
}
