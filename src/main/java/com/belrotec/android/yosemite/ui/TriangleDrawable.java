/*
 * A filled rounded-rectangle bubble with a small triangular tip pointing up from its top edge at
 * an adjustable x position. onBoundsChange reserves a strip of height tipPadding above the
 * rectangle for the tip, and draw paints both shapes with one paint.
 */
package com.belrotec.android.yosemite.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrotec.android.yosemite.utils.MathUtils;

public class TriangleDrawable extends Drawable {
    private Paint paint;
    private Path path;
    private RectF bounds = new RectF();

    /**
     * Top of the bounds, where the tip's apex sits.
     */
    private int tipTop;
    /**
     * Both the tip's height and half its base width, and the gap kept above the rectangle.
     */
    private int tipPadding;
    /**
     * Apex x in canvas pixels; defaults to 50.
     */
    private int tipX;
    private float cornerRadius;

    public TriangleDrawable() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#3E72D1"));

        tipX = 50;
        tipPadding = MathUtils.dpToPx(5f);
        cornerRadius = MathUtils.dpToPx(14f);
    }

    public void setTipX(int tipX) {
        this.tipX = tipX;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

        path.reset();
        // With padding p, the base runs from tipX-p to tipX+p at tipTop+p and the apex is at
        // (tipX, tipTop).
        path.moveTo(tipX - tipPadding, tipTop + tipPadding);
        path.lineTo(tipX, tipTop);
        path.lineTo(tipX + tipPadding, tipTop + tipPadding);
        path.close();

        canvas.drawPath(path, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // The rectangle starts tipPadding below the top so the tip fills the strip above it.
        this.bounds.set(bounds.left, bounds.top + tipPadding, bounds.right, bounds.bottom);
        this.tipTop = bounds.top;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Antialiased edges and rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
