package com.belrotec.android.yosemite.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gallery-style snapping for horizontal card lists: after a scroll or fling the card nearest to
 * the start edge is aligned with the list's start padding. At the end of the list nothing snaps,
 * so the last card can be shown in full.
 */
public class GallerySnapHelper extends LinearSnapHelper {

    private OrientationHelper horizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = getHorizontalHelper(layoutManager);
            out[0] = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager) || !layoutManager.canScrollHorizontally()) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
        if (firstVisible == RecyclerView.NO_POSITION) {
            return null;
        }
        // The last item fully shown means the list is at its end.
        if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            return null;
        }
        View firstView = layoutManager.findViewByPosition(firstVisible);
        if (firstView == null) {
            return null;
        }
        OrientationHelper helper = getHorizontalHelper(layoutManager);
        int visibleWidth = helper.getDecoratedEnd(firstView) - helper.getStartAfterPadding();
        // More than half of the first card hidden: snap to the next one.
        if (visibleWidth >= helper.getDecoratedMeasurement(firstView) / 2) {
            return firstView;
        }
        View next = layoutManager.findViewByPosition(firstVisible + 1);
        return next != null ? next : firstView;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
