/*
 * Draws a vertical stack of drawables loaded from resource ids. The first sits near the top and
 * the last at the bottom, while any in between are centred in equal slices of the height, each at
 * its intrinsic size from the left edge. Later drawables are painted over earlier ones.
 */
package com.belrotec.android.yosemite.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrotec.android.yosemite.utils.MathUtils;

import java.util.ArrayList;

public class StackedDrawable extends Drawable {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<Drawable> drawables = new ArrayList<>();
    private int bottomMargin;
    private int topMargin;

    public StackedDrawable(Resources resources, ArrayList<Integer> bgs) {
        for (int i = 0; i < bgs.size(); i++) {
            drawables.add(resources.getDrawable(bgs.get(i)));
        }
        bottomMargin = 0;
        // The top margin is 2 dp and the bottom margin is 0.
        topMargin = MathUtils.dpToPx(2);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        for (int i = 0; i < drawables.size(); i++) {
            Drawable d = drawables.get(i);
            final int width = d.getIntrinsicWidth();
            final int height = d.getIntrinsicHeight();
            if (i == 0) {
                d.setBounds(0, this.topMargin, width, height + this.topMargin);
            } else if (i == drawables.size() - 1) {
                d.setBounds(0, getIntrinsicHeight() - height - bottomMargin, width, getIntrinsicHeight() - bottomMargin);
            } else {
                int all = getIntrinsicHeight() - this.topMargin - bottomMargin;
                int one = all/ drawables.size();
                int offY = (one - height)/2 + this.topMargin;
                d.setBounds(0, i * one + offY, width, i*one + offY + height);
            }
            d.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return drawables.size() == 1 ? drawables.get(0).getIntrinsicHeight() : MathUtils.dpToPx(drawables.size() == 2 ? 94 : 156);
    }

    @Override
    public int getIntrinsicWidth() {
        // The width is taken from the first drawable only.
        return drawables.get(0).getIntrinsicWidth();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        setBounds(bounds);
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
