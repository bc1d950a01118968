/*
 * ImageView that acts as a microphone button. setAudioEnable picks a system speak or silent icon,
 * and both constructors start it in the enabled state. setOperationListener stores the listener
 * and installs a click handler that forwards taps to it.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 用户画布上的麦克风按钮：显示麦克风状态，点击时通知 OperationListener。
 */
public class IncourseOperationView extends ImageView {

    public interface OperationListener {
        void onOperation();
    }

    private OperationListener operationListener;

    public IncourseOperationView(Context context) {
        super(context);
        setAudioEnable(true);
    }

    public IncourseOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAudioEnable(true);
    }

    public void setOperationListener(OperationListener listener) {
        this.operationListener = listener;
        // The click handler stays installed even with a null listener; it then does nothing.
        setOnClickListener(v -> {
            if (operationListener != null) {
                operationListener.onOperation();
            }
        });
    }

    public void setAudioEnable(boolean enable) {
        setImageResource(enable ? android.R.drawable.ic_btn_speak_now : android.R.drawable.ic_lock_silent_mode);
    }
}
