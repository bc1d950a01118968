package com.belrotec.android.yosemite.utils;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Draws the background and sweeps the scan image across it from left to right, over and over,
 * while started.
 */
public class ScanDrawable extends Drawable implements Animatable {

    private static final long SCAN_DURATION = 1500;

    private final Drawable background;
    private final Drawable scanImage;
    private final ValueAnimator animator;
    private float fraction = 0f;

    public ScanDrawable(Drawable background, Drawable scanImage) {
        this.background = background;
        this.scanImage = scanImage;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SCAN_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        background.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        background.draw(canvas);
        if (!animator.isRunning() || bounds.isEmpty()) {
            return;
        }
        // The image keeps its aspect ratio at the full height and moves from just outside the
        // left edge to just outside the right edge.
        int height = bounds.height();
        int intrinsicW = scanImage.getIntrinsicWidth();
        int intrinsicH = scanImage.getIntrinsicHeight();
        int width = intrinsicW > 0 && intrinsicH > 0 ? intrinsicW * height / intrinsicH : height;
        int left = bounds.left - width + (int) ((bounds.width() + width) * fraction);
        canvas.save();
        canvas.clipRect(bounds);
        scanImage.setBounds(left, bounds.top, left + width, bounds.bottom);
        scanImage.draw(canvas);
        canvas.restore();
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        background.setAlpha(alpha);
        scanImage.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        background.setColorFilter(colorFilter);
        scanImage.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        return background.getPadding(padding);
    }
}
