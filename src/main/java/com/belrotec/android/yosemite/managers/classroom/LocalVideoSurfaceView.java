/*
 * SurfaceView that enlarges one side of its measured size so width over height equals a set ratio;
 * the content then covers the offered area and overflows it on the other side. A ratio of 0, the
 * default, keeps the normal SurfaceView measurement.
 */
package com.belrotec.android.yosemite.managers.classroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

public class LocalVideoSurfaceView extends SurfaceView {
    private float whScale;

    public LocalVideoSurfaceView(Context context) {
        super(context);
    }

    public LocalVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalVideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getWHScale() {
        return whScale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        if(getWHScale() == 0) {
            return;
        }
        // With ratio 1.5, a 1000 by 500 spec gives 2.0, which is not below 1.5, so height becomes
        // 666. A 600 by 600 spec gives 1.0, so width becomes 900.
        if(width/(float)height < getWHScale()) {
            width = (int) (height * getWHScale());
        } else {
            height = (int) (width / getWHScale());
        }
        setMeasuredDimension(width, height);
    }

    public void setWHScale(float scale) {
        this.whScale = scale;
    }
}
