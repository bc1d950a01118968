/*
 * Keeps two segment lists: ordinary strokes, which stay until clear, and laser strokes, which
 * finishLine drops. Each drawLine call files one segment by its laser flag and invalidates. onDraw
 * then repaints every ordinary segment first and the laser ones on top, reusing a single Paint
 * whose color is reset for each segment.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belrotec.android.yosemite.models.beans.DrawLineBean;
import com.belrotec.android.yosemite.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件上的原生画笔层。课件通过 NativeDrawLine 逐段发来线段，NativeDrawEnd 结束一笔，NativeDrawClear 清屏。
 * 激光笔的线段只在这一笔进行中显示，结束后消失。
 */
public class IncourseDrawView extends View {
    private final List<DrawLineBean> lines = new ArrayList<>();
    private final List<DrawLineBean> laserLines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IncourseDrawView(Context context) {
        super(context);
        initPaint();
    }

    public IncourseDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width is 3 density-independent units in pixels; for example, it is 9 px at
        // density 3.
        paint.setStrokeWidth(3 * ScreenUtils.getDensity());
    }

    public void drawLine(DrawLineBean line) {
        if (line.isIsLaser()) {
            laserLines.add(line);
        } else {
            lines.add(line);
        }
        invalidate();
    }

    // 一笔结束，激光笔的轨迹消失
    public void finishLine() {
        laserLines.clear();
        invalidate();
    }

    public void clear() {
        lines.clear();
        laserLines.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DrawLineBean line : lines) {
            drawSegment(canvas, line);
        }
        for (DrawLineBean line : laserLines) {
            drawSegment(canvas, line);
        }
    }

    private void drawSegment(Canvas canvas, DrawLineBean line) {
        // A null color falls back to red; any other value must be a string Color.parseColor
        // accepts, or it throws IllegalArgumentException.
        paint.setColor(line.getColor() == null ? Color.RED : Color.parseColor(line.getColor()));
        // Coordinates are drawn exactly as received, in this view's pixel space, with no scaling.
        canvas.drawLine(line.getX0(), line.getY0(), line.getX1(), line.getY1(), paint);
    }
}
