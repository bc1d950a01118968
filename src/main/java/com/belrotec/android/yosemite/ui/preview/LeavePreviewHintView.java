/*
 * Overlay that asks whether to leave a preview or review midway: it covers the screen beneath,
 * Continue simply hides it, and Leave hides it and then calls the registered LeaveConfirmListener,
 * if one is set.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrotec.magicears.R;

/**
 * 预习/复习中途返回时的离开提示：继续学习则隐藏提示，确认离开则交给 LeaveConfirmListener。
 */
public class LeavePreviewHintView extends ConstraintLayout {

    public interface LeaveConfirmListener {
        void onLeaveConfirm();
    }

    private LeaveConfirmListener leaveConfirmListener;

    public LeavePreviewHintView(Context context) {
        super(context);
        initView(context);
    }

    public LeavePreviewHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates the layout straight into this view (attachToRoot true), so both buttons below
        // are found among its own children.
        LayoutInflater.from(context).inflate(R.layout.mepreview_leavehintview, this, true);
        // 遮住下面的答题板
        setClickable(true);
        findViewById(R.id.continue_button).setOnClickListener(v -> setVisibility(GONE));
        // Hiding comes first, so the overlay is already gone when the listener runs; with no
        // listener set, Leave only hides it.
        findViewById(R.id.leave_button).setOnClickListener(v -> {
            setVisibility(GONE);
            if (leaveConfirmListener != null) {
                leaveConfirmListener.onLeaveConfirm();
            }
        });
    }

    public void setLeaveConfirmListener(LeaveConfirmListener listener) {
        this.leaveConfirmListener = listener;
    }
}
