/*
 * Vertical index bar that draws the 28 labels of LETTERS in equal slots down its padded height and
 * turns touches into the label under the finger. chosen links drawing and touch: it holds the
 * highlighted slot, or -1 for none, and the listener fires only when a touch moves into a
 * different slot.
 */
package com.belrotec.android.yosemite.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条：热门 + A-Z + #，按下或滑动到某个字母时回调该字母。
 */
public class DLSideBar extends View {

    private static final String[] LETTERS = {"热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface SideBarListener {
        void onTouchingLetterChanged(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SideBarListener listener;
    private int chosen = -1;

    public DLSideBar(Context context) {
        this(context, null);
    }

    public DLSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DLSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(SideBarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        // Each label gets an equal slice, e.g. 560 px of content height gives 20 px per label.
        float itemHeight = height / (float) LETTERS.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so this puts the text's vertical middle at the slot centre.
        float baselineOffset = itemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#FFFF8A00") : Color.parseColor("#FF666666"));
            canvas.drawText(LETTERS[i], x, getPaddingTop() + itemHeight * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return false;
        }
        // Maps the touch to a slot; with 560 px content height, a y of 45 px below the top padding
        // gives 45 / 560 * 28 = 2.25, slot 2, "B". The cast truncates toward zero, so a touch less
        // than one slot above the top still gives 0.
        int index = (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling clears the highlight without calling the listener.
                chosen = -1;
                invalidate();
                break;
            default:
                if (index >= 0 && index < LETTERS.length && index != chosen) {
                    chosen = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
        }
        return true;
    }
}
