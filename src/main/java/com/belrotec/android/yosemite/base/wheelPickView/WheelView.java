/*
 * Draws an array of text rows as a vertical wheel and turns drags and flings into a pixel scroll
 * offset. Row i sits in the centre when the offset equals i times the row height. Touch events
 * move the offset directly, an OverScroller animates flings and settling, and computeScroll copies
 * the scroller's position back on each frame. Every motion ends in snap, which first animates to
 * the nearest row. Once within a pixel of it, snap stores the index and calls the listener if the
 * row changed.
 */
package com.belrotec.android.yosemite.base.wheelPickView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * Vertical wheel of text rows. Dragging or flinging scrolls it; when it stops, the row nearest to
 * the centre is selected and the listener hears about it.
 */
public class WheelView extends View {

    public interface OnSelectedListener {
        void onSelected(Context context, int index);
    }

    private static final int VISIBLE_COUNT = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private WheelTextItem[] items = new WheelTextItem[0];
    private OnSelectedListener listener;
    private int selectedIndex = 0;
    /**
     * Scroll distance in pixels measured from row 0 being centred, kept between 0 and maxOffset by
     * clamp.
     */
    private float offset = 0f;
    private float lastY;
    private int textColor = Color.parseColor("#FF999999");
    private int selectedTextColor = Color.parseColor("#FF333333");

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(WheelTextItem[] items) {
        // Null becomes an empty array, so the rest of the class can test length instead of null.
        // Resetting to row 0 here does not notify the listener.
        this.items = items == null ? new WheelTextItem[0] : items;
        selectedIndex = 0;
        offset = 0f;
        requestLayout();
        invalidate();
    }

    /**
     * Moves to the row without animation and notifies the listener, as a scroll would.
     */
    public void setSelectedIndex(int index) {
        if (items.length == 0) {
            return;
        }
        // Stops any running fling or settle so that computeScroll cannot overwrite the new offset.
        // The listener is called even when the index does not change.
        scroller.forceFinished(true);
        selectedIndex = Math.max(0, Math.min(items.length - 1, index));
        // Before layout, the row height comes from the text-size estimate. onSizeChanged rebuilds
        // the offset from selectedIndex once the real height is known.
        offset = selectedIndex * getItemHeight();
        invalidate();
        if (listener != null) {
            listener.onSelected(getContext(), selectedIndex);
        }
    }

    public void setTextSize(float px) {
        textPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    float getItemHeight() {
        // A 500 px tall view gives 100 px rows. Before layout, a 48 px text size gives an estimate
        // of 105.6.
        if (getHeight() > 0) {
            return getHeight() / (float) VISIBLE_COUNT;
        }
        return textPaint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each row gets the same 2.2 times the text size as the fallback row height, so without
        // padding an unconstrained view gets rows close to that estimate. resolveSize still
        // applies any exact or maximum size from the parent.
        int wantedHeight = (int) (textPaint.getTextSize() * 2.2f * VISIBLE_COUNT) + getPaddingTop() + getPaddingBottom();
        int wantedWidth = (int) (textPaint.getTextSize() * 5) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The row height depends on the view height, so the offset is rebuilt to keep the selected
        // row centred after a resize.
        offset = selectedIndex * getItemHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.length == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Shifts the baseline so the glyphs are vertically centred on y instead of sitting on it.
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        int current = Math.round(offset / itemHeight);
        // Covers two rows on each side of the current one plus one more each way, so rows that are
        // only partly scrolled into view still draw. Indices outside the array are skipped.
        for (int i = current - VISIBLE_COUNT / 2 - 1; i <= current + VISIBLE_COUNT / 2 + 1; i++) {
            if (i < 0 || i >= items.length) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY) / itemHeight;
            textPaint.setColor(i == current ? selectedTextColor : textColor);
            // Alpha must be set after setColor, which resets it. The fade is 30% per row with a
            // 20% floor: 255 at the centre, 178 one row away, 102 at two rows and 51 at three.
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance * 0.3f)));
            canvas.drawText(items[i].getShowText(), x, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.length == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Keeps a scrolling parent from taking over a gesture that started on the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up lowers y and raises the offset, which brings later rows to
                // the centre.
                offset = clamp(offset + lastY - event.getY());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second, capped at the system maximum. The tracker is
                // recycled and cleared so the next gesture starts with a fresh one.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // The velocity is negated because an upward fling is negative but must
                    // increase the offset. The fling range matches the range that clamp allows.
                    scroller.fling(0, (int) offset, 0, -velocity, 0, 0, 0, (int) maxOffset());
                    postInvalidateOnAnimation();
                } else {
                    snap();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Runs during drawing. When the animation finishes it hands over to snap, which may
            // start one short settle and then reports the row on the following pass.
            offset = clamp(scroller.getCurrY());
            if (scroller.isFinished()) {
                snap();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * Scrolls to the nearest row, or reports it when already there.
     */
    private void snap() {
        float itemHeight = getItemHeight();
        // Example: with 100 px rows, an offset of 240 rounds to index 2 and a target of 200. A 200
        // ms scroll of minus 40 starts, and the index is reported only after it ends.
        int index = Math.max(0, Math.min(items.length - 1, Math.round(offset / itemHeight)));
        int target = (int) (index * itemHeight);
        if (Math.abs(target - offset) >= 1f) {
            scroller.startScroll(0, (int) offset, 0, target - (int) offset, 200);
            postInvalidateOnAnimation();
            return;
        }
        offset = target;
        invalidate();
        // The listener fires only when the row actually changes.
        if (index != selectedIndex) {
            selectedIndex = index;
            if (listener != null) {
                listener.onSelected(getContext(), index);
            }
        }
    }

    private float maxOffset() {
        // Zero for an empty or single-row wheel, so clamp pins the offset at 0.
        return Math.max(0, (items.length - 1) * getItemHeight());
    }

    private float clamp(float value) {
        return Math.max(0f, Math.min(maxOffset(), value));
    }
}
