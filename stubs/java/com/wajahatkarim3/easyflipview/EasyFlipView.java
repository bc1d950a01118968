// Stand-in for EasyFlipView's com.wajahatkarim3.easyflipview.EasyFlipView (not served by the
// registry): a FrameLayout with two children, the back side first and the front side second. It
// shows the front, turns to the other side with a flip animation, reports the side it lands on to
// its listener, and with an auto flip-back time set turns back to the front that long after
// landing on the back.
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {

    public enum FlipState {
        FRONT_SIDE, BACK_SIDE
    }

    public interface OnFlipAnimationListener {
        void onViewFlipCompleted(EasyFlipView easyFlipView, FlipState newCurrentSide);
    }

    private static final int HALF_FLIP_DURATION = 200;

    private FlipState flipState = FlipState.FRONT_SIDE;
    private int autoFlipBackTime;
    private boolean flipping;
    private OnFlipAnimationListener onFlipListener;
    private final Runnable flipBack = this::flipTheView;

    public EasyFlipView(Context context) {
        super(context);
    }

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showSide();
    }

    public void flipTheView() {
        if (flipping || getChildCount() < 2) {
            return;
        }
        flipping = true;
        removeCallbacks(flipBack);
        animate().rotationY(90f).setDuration(HALF_FLIP_DURATION).withEndAction(() -> {
            flipState = flipState == FlipState.FRONT_SIDE ? FlipState.BACK_SIDE : FlipState.FRONT_SIDE;
            showSide();
            setRotationY(-90f);
            animate().rotationY(0f).setDuration(HALF_FLIP_DURATION).withEndAction(() -> {
                flipping = false;
                if (onFlipListener != null) {
                    onFlipListener.onViewFlipCompleted(this, flipState);
                }
                if (flipState == FlipState.BACK_SIDE && autoFlipBackTime > 0) {
                    postDelayed(flipBack, autoFlipBackTime);
                }
            });
        });
    }

    /**
     * Milliseconds the back side stays before the view turns back to the front; 0 keeps it.
     */
    public void setAutoFlipBackTime(int autoFlipBackTime) {
        this.autoFlipBackTime = autoFlipBackTime;
    }

    public void setOnFlipListener(OnFlipAnimationListener onFlipListener) {
        this.onFlipListener = onFlipListener;
    }

    private void showSide() {
        if (getChildCount() < 2) {
            return;
        }
        boolean front = flipState == FlipState.FRONT_SIDE;
        getChildAt(0).setVisibility(front ? View.INVISIBLE : View.VISIBLE);
        getChildAt(1).setVisibility(front ? View.VISIBLE : View.INVISIBLE);
    }
}
