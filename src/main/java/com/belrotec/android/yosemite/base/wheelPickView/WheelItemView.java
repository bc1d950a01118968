/*
 * Wraps one WheelView that fills the frame and, after the wheel has drawn, paints two horizontal
 * lines over it, one at each edge of the centred row. The setters pass straight through to the
 * wheel. The line colour is the exception: it lives in this frame's own paint and triggers a
 * redraw.
 */
package com.belrotec.android.yosemite.base.wheelPickView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * A WheelView with two mask lines around the selected row.
 */
public class WheelItemView extends FrameLayout {

    /**
     * Created in the constructor rather than inflated, so callers reach it only through the
     * forwarding setters.
     */
    private final WheelView wheelView;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelItemView(Context context) {
        this(context, null);
    }

    public WheelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        wheelView = new WheelView(context);
        addView(wheelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskPaint.setColor(Color.parseColor("#FFEEEEEE"));
        // The stroke is 1 dp converted to pixels, so the lines keep the same physical thickness at
        // any density.
        maskPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    public void setOnSelectedListener(WheelView.OnSelectedListener listener) {
        wheelView.setOnSelectedListener(listener);
    }

    public void setItems(WheelTextItem[] items) {
        wheelView.setItems(items);
    }

    public void setSelectedIndex(int index) {
        wheelView.setSelectedIndex(index);
    }

    public void setTextSize(float px) {
        wheelView.setTextSize(px);
    }

    public void setMaskLineColor(int color) {
        maskPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the lines land on top of the wheel text.
        super.dispatchDraw(canvas);
        float itemHeight = wheelView.getItemHeight();
        // For a 500 px wheel at top 0 the row height is 100, so the lines fall at y 200 and 300.
        float centerY = wheelView.getTop() + wheelView.getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, maskPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, maskPaint);
    }
}
