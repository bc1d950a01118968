/*
 * Draws a horizontal row of rating icons and lets a single tap pick the score. Construction reads
 * item size, spacing, count and a layered drawable from attributes, then works out the view's
 * wrap-content width and height once. onMeasure reports those totals, and onDraw paints each
 * item's background layer plus the progress layer for items below the score. Taps go through a
 * GestureDetector to updateScoreFromTouch, which maps the touch to an item, stores the new score,
 * notifies the listener and redraws. setCurrentScore changes the score without notifying the
 * listener.
 */
package com.belrotec.android.yosemite.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.belrotec.magicears.R;

public class BunnyRatingBar extends View {

    /**
     * Size of one item in pixels. A value of 0 after reading the attributes means unset, and
     * initDimensions then falls back to the drawable's intrinsic size.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Wrap-content width and height including padding, fixed at construction by initDimensions.
     * They stay 0 when neither an attribute nor the drawable gives a size, and later padding
     * changes don't update them.
     */
    private int totalWidth;

    private int itemCount;
    /**
     * Number of items drawn filled, counted from the left, so 0 fills none. Taps only ever set it
     * between 1 and itemCount, while setCurrentScore takes any value without checking it.
     */
    private int currentScore;

    private int itemSpacing;
    private int totalHeight;
    private Drawable ratingDrawable;
    private GestureDetector gestureDetector;
    private RateChangeListener rateChangeListener;

    public BunnyRatingBar(Context context) {
        super(context);

        initAttributes(null);
    }

    private void computeMeasuredHeight() {
        totalHeight = itemHeight + getPaddingTop() + getPaddingBottom();
    }

    private void computeMeasuredWidth() {
        // Spacing appears only between items, hence itemCount - 1 gaps. Example: itemWidth 40,
        // itemSpacing 10, itemCount 5 and padding 8 on each side give 40*5 + 10*4 + 8 + 8 = 256.
        totalWidth = itemWidth * itemCount + itemSpacing * (itemCount - 1) + getPaddingLeft() + getPaddingRight();
    }

    public int getCurrentScore() {
        return currentScore;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Only a LayerDrawable is drawn, and it must contain layers with both the background and
        // progress ids. The same two drawables are given new bounds and drawn again at each item's
        // position.
        if (ratingDrawable != null && ratingDrawable instanceof LayerDrawable) {
            final int top = getPaddingTop();
            final int left = getPaddingLeft();
            final Drawable background = ((LayerDrawable) ratingDrawable).findDrawableByLayerId(R.id.background);
            final Drawable progress = ((LayerDrawable) ratingDrawable).findDrawableByLayerId(R.id.progress);

            for (int i = 0; i < itemCount; i++) {
                int currentLeft = left + (itemWidth + itemSpacing) * i;
                background.setBounds(currentLeft, top, currentLeft + itemWidth, top + itemHeight);
                background.draw(canvas);

                // Progress is drawn over the background for the first currentScore items, so a
                // score of 3 fills items 0, 1 and 2.
                if (i < currentScore) {
                    progress.setBounds(currentLeft, top, currentLeft + itemWidth, top + itemHeight);
                    progress.draw(canvas);
                }
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // An AT_MOST or UNSPECIFIED axis gets the precomputed total, even when the offered size is
        // smaller, while an EXACTLY axis takes the size it is given. When both axes are EXACTLY no
        // branch runs, and the dimensions set by super.onMeasure stand.
        if ((heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED)
                && (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED)) {
            setMeasuredDimension(totalWidth, totalHeight);
        } else if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(totalWidth, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(widthSize, totalHeight);
        }


    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes through the detector. Its onDown returns true so the view keeps
        // receiving the rest of the gesture; without that, onSingleTapUp would never be reached.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * postInvalidate lets this be called from any thread. The listener is not called here.
     */
    public void setCurrentScore(int currentScore) {
        this.currentScore = currentScore;
        postInvalidate();
    }

    public void setRateChangeListener(RateChangeListener rateChangeListener) {
        this.rateChangeListener = rateChangeListener;
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.BunnyRatingBar);
        // Attribute indices within the BunnyRatingBar styleable
        itemWidth = typedArray.getDimensionPixelSize(R.styleable.BunnyRatingBar_itemWidth, 0);
        itemHeight = typedArray.getDimensionPixelSize(R.styleable.BunnyRatingBar_itemHeight, 0);
        itemSpacing = typedArray.getDimensionPixelSize(R.styleable.BunnyRatingBar_itemSpacing, 0);
        // The item count defaults to 5 when the attribute is absent. A missing drawable attribute
        // yields null, which turns off drawing in onDraw.
        itemCount = typedArray.getInt(R.styleable.BunnyRatingBar_itemCount, 5);
        ratingDrawable = typedArray.getDrawable(R.styleable.BunnyRatingBar_itemDrawable);
        typedArray.recycle();

        // The totals depend on the attributes just read and on padding, which the View constructor
        // has already applied, so this must run after they are read.
        initDimensions();

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {


            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                updateScoreFromTouch(e);
                return true;
            }
        });


    }

    public BunnyRatingBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initAttributes(attrs);
    }

    public BunnyRatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BunnyRatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initAttributes(attrs);
    }

    /**
     * Hit-tests the tap against each item's rectangle with strict bounds, so touches on an edge,
     * in the spacing or in the padding change nothing. Example: with padding left 8, itemWidth 40
     * and itemSpacing 10, a tap at x = 70 falls in item 1 (58 to 98) and sets the score to 2.
     * Tapping the item that already matches the score does nothing, so a tap never lowers the
     * score to 0.
     */
    private void updateScoreFromTouch(MotionEvent e) {
        final float touchX = e.getX();
        final float touchY = e.getY();

        final int top = getPaddingTop();
        final int left = getPaddingLeft();

        for (int i = 0; i < itemCount; i++) {
            int initialLeft = left + (itemWidth + itemSpacing) * i;
            int initialRight = initialLeft + itemWidth;
            int initialBottom = top + itemHeight;

            if (touchX > initialLeft && touchX < initialRight && touchY > top && touchY < initialBottom) {
                if (currentScore != i + 1) {
                    currentScore = i + 1;
                    if (rateChangeListener != null)
                        rateChangeListener.onRatingChanged(currentScore);
                    postInvalidate();
                    break;
                }
            }

        }




    }

    public interface RateChangeListener {
        void onRatingChanged(int rating);
    }

    /**
     * An explicit attribute wins; otherwise the drawable's intrinsic size is used if it is
     * positive. Each total is computed only when its item size is known, and otherwise keeps 0.
     */
    private void initDimensions() {
        if (itemWidth != 0) {
            computeMeasuredWidth();
        } else {
            if (ratingDrawable != null && ratingDrawable.getIntrinsicWidth() > 0) {
                itemWidth = ratingDrawable.getIntrinsicWidth();
                computeMeasuredWidth();
            }
        }

        if (itemHeight != 0) {
            computeMeasuredHeight();
        } else {
            if (ratingDrawable != null && ratingDrawable.getIntrinsicHeight() > 0) {
                itemHeight = ratingDrawable.getIntrinsicHeight();
                computeMeasuredHeight();
            }
        }
    }
}
