/*
 * Adds pull-to-refresh and load-more to a RecyclerView. The view owns a FrameLayout header with a
 * spinner and hands it to an LRecyclerViewAdapter in setAdapter, where it becomes row 0 with
 * height 0. Touch moves at the top change that height; on release the header either settles open
 * and calls onRefresh or animates shut. The refreshing and loadingMore flags block repeated calls
 * until refreshComplete clears both.
 */
package com.belrotec.android.yosemite.base.lrecyclerview.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.base.lrecyclerview.interfaces.OnLoadMoreListener;
import com.belrotec.android.yosemite.base.lrecyclerview.interfaces.OnRefreshListener;

/**
 * RecyclerView with pull-to-refresh and load-more. Pulling down at the top opens a refresh header
 * (a spinner); released past its height it calls onRefresh and stays open. Scrolling to the last
 * row calls onLoadMore while load-more is enabled. refreshComplete ends both. Use it with an
 * LRecyclerViewAdapter, which carries the header.
 */
public class LRecyclerView extends RecyclerView {

    /**
     * Pull distance is halved, so the finger moves twice the header height.
     */
    private static final float DRAG_RATE = 2f;

    private final FrameLayout refreshHeader;
    /**
     * Release threshold and open height while refreshing: 56dp in pixels, e.g. 112 at density 2.
     */
    private final int refreshHeight;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * -1 means no tracked finger position; the next touch event sets it.
     */
    private float lastY = -1;
    private ValueAnimator headerAnimator;

    public LRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeight = (int) (56 * getResources().getDisplayMetrics().density);
        refreshHeader = new FrameLayout(context);
        // Height 0 keeps the header row collapsed until a pull resizes it.
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        int spinnerSize = (int) (28 * getResources().getDisplayMetrics().density);
        ProgressBar spinner = new ProgressBar(context);
        refreshHeader.addView(spinner, new FrameLayout.LayoutParams(spinnerSize, spinnerSize, Gravity.CENTER));
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Any other adapter gets no header, so the header never gets a parent, isOnTop stays false
        // and pulling does nothing.
        if (adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).setRefreshHeader(refreshHeader);
        }
        super.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * Ends a refresh or a load-more. pageSize is the number of rows the finished request
     * delivered; it is not needed here, since setLoadMoreEnabled decides whether more can load.
     */
    public void refreshComplete(int pageSize) {
        // Both flags are cleared together, so ending a load-more also collapses the header, and
        // ending a refresh allows the next load-more.
        refreshing = false;
        loadingMore = false;
        animateHeaderTo(0);
    }

    private int getHeaderHeight() {
        ViewGroup.LayoutParams params = refreshHeader.getLayoutParams();
        return params == null ? 0 : Math.max(params.height, 0);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = refreshHeader.getLayoutParams();
        // Heights are clamped at 0, so pushing up past closed keeps the header hidden.
        params.height = Math.max(height, 0);
        refreshHeader.setLayoutParams(params);
    }

    private void animateHeaderTo(int target) {
        // Cancelling first keeps an earlier animation from writing heights over the new one.
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        headerAnimator = ValueAnimator.ofInt(getHeaderHeight(), target);
        headerAnimator.setDuration(200);
        headerAnimator.addUpdateListener(animation -> setHeaderHeight((int) animation.getAnimatedValue()));
        headerAnimator.start();
    }

    /**
     * The refresh header is the first row, so the list is at its top while the header is attached
     * and not scrolled above the edge.
     */
    private boolean isOnTop() {
        // No parent means the header row is not currently a child of this list.
        return refreshHeader.getParent() != null && refreshHeader.getTop() >= 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Recording the down position here too keeps lastY fresh when a child handles the down
        // event and onTouchEvent never sees it.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = e.getRawY();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // If the down was missed, the first event seen becomes the reference, so the first move
        // has a delta of 0.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                // The header follows the finger while a refresh listener exists, no refresh is
                // running and the list is at its top: a downward move opens it, and an upward move
                // shrinks it only while it is open.
                if (refreshListener != null && !refreshing && isOnTop()
                        && (deltaY > 0 || getHeaderHeight() > 0)) {
                    // e.g. a 30px downward move adds 15px of height, and a 30px upward move
                    // removes 15px.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / DRAG_RATE));
                    // Returning true skips the RecyclerView's own handling, so the list does not
                    // scroll while the header is resized.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && getHeaderHeight() > 0) {
                    // At density 2 a header released at 120px, past the 112px threshold, settles
                    // at 112 and triggers onRefresh; released at 80px it animates back to 0.
                    if (getHeaderHeight() >= refreshHeight && refreshListener != null) {
                        refreshing = true;
                        animateHeaderTo(refreshHeight);
                        refreshListener.onRefresh();
                    } else {
                        animateHeaderTo(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more is checked only when scrolling stops, and not while a load-more or a refresh
        // is in progress.
        if (state != SCROLL_STATE_IDLE || loadMoreListener == null || !loadMoreEnabled
                || loadingMore || refreshing) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // Only LinearLayoutManager and its subclasses are handled; any other layout manager never
        // triggers load-more.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        // Positions and the item count include the header rows; with 1 header plus 20 items the
        // last position is 20, and showing it triggers onLoadMore.
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (layoutManager.getItemCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }
}
