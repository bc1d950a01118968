package com.belrotec.android.yosemite.base.dialog;

/**
 * sub-interface of {@link PriorityDialog}
 * suspendable means the dialog can decide its current state.
 * the suspended dialog could not shown but can be added to queue
 * next time once the suspend state removed.
 * 这样的 dialog 可以被加入队列，在被触发时判断是否可以显示
 */
public interface SuspendablePriorityDialog extends PriorityDialog {
    /**
     * While true, the dialog stays queued but is skipped by peekFirstAvailable and
     * hasHigherPriority.
     */
    boolean isSuspended();
}
