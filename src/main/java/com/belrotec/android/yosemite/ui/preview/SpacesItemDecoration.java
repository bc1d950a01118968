/*
 * RecyclerView decoration that adds a fixed left gap before every item except the first, so gaps
 * appear only between items.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    /**
     * With spacing 10 px, items at positions 0, 1 and 2 get left offsets 0, 10 and 10; the other
     * sides stay at 0.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        // the first item gets no left spacing
        if (parent.getChildPosition(view) == 0) {
            outRect.left = 0;
        }
    }
}
