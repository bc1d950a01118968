/*
 * Central singleton that decides when a priority dialog shows, based on what its
 * DefaultPriorityDialogQueue holds. showDialog turns a Timing into either queueing followed by
 * processQueue, or a direct show. dismissDialog removes a dialog and lets processQueue pick the
 * next one. registerShowing records a dialog that showed itself by moving it to the queue front.
 * processQueue either unhides the available front dialog or shows the next one and moves it to the
 * front.
 */
package com.belrotec.android.yosemite.base.dialog;

import com.tencent.mars.xlog.Log;

public class PriorityDialogManager {
    private static final String TAG = "PriorityDialogManager";

    private static volatile PriorityDialogManager instance;
    private final PriorityDialogQueue queue;

    /**
     * Dialogs below this priority are forced into the queue and not shown by processQueue; at -1,
     * any priority of 0 or more passes.
     */
    private int waitingPriority = -1;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static PriorityDialogManager getInstance() {
        if (instance == null) {
            synchronized (PriorityDialogManager.class) {
                if (instance == null) {
                    instance = new PriorityDialogManager();
                }
            }
        }
        return instance;
    }

    private PriorityDialogManager() {
        queue = new DefaultPriorityDialogQueue();
    }

    private void processQueue() {
        PriorityDialog top = queue.peekFirstAvailable();
        if (top == null) {
            // No unsuspended dialog is in front here, so next returns the front head if one
            // exists, even a suspended one, or else the highest priority waiting dialog.
            top = queue.next();
            if (top != null && top.getPriority() < waitingPriority) {
                Log.i(TAG, "waiting for priority " + waitingPriority + ", do nothing");
                return;
            }
            if (top != null) {
                if (!top.isShowing()) {
                    Log.i(TAG, "next dialog is " + top.getPriority() + ", show that");
                    // Moving it to the front first means later peekFirstAvailable calls treat it
                    // as the current dialog.
                    queue.addToFront(top);
                    top.show(PriorityDialog.Timing.IMMEDIATE);
                }
                if (top.isHideable()) {
                    top.setHidden(false);
                }
            } else {
                Log.i(TAG, "no more dialogs in queue");
            }
        } else {
            Log.i(TAG, "a dialog is showing :" + top.getPriority());
            if (top.isHideable()) {
                Log.i(TAG, "update current dialog hidden state :" + top.getPriority());
                top.setHidden(false);
            }
        }
    }

    public void showDialog(PriorityDialog.Timing timing, PriorityDialog dialog) {
        Log.i(TAG, "show dialog timing = " + timing.name() + ",priority = " + dialog.getPriority());
        if (waitingPriority > dialog.getPriority()) {
            timing = PriorityDialog.Timing.IN_QUEUE;
        }

        switch (timing) {
            case IN_QUEUE:
                queue.enqueue(dialog);
                processQueue();
                break;
            case WHEN_EMPTY:
                // The dialog is dropped entirely when either list holds a dialog.
                if (queue.size() == 0) {
                    queue.enqueue(dialog);
                    processQueue();
                }
                 break;
            case NO_HIGHER:
                // 如果比当前队列的 最大priority 还低
                // 意味着 当前有更高的 优先级 dialog 要显示
                // 否则 immediate
                if (!queue.hasHigherPriority(dialog.getPriority())) {
                    dialog.show(PriorityDialog.Timing.IMMEDIATE);
                } else {
                    Log.i(TAG, "a higher priority dialog exists in queue");
                }
                break;
            case BELOW_PRIORITY:
                //如果队列中没有不低于指定优先级的 dialog 则立即显示
                if (!queue.hasHigherPriority(timing.getRelatePriority())) {
                    dialog.show(PriorityDialog.Timing.IMMEDIATE);
                } else {
                    Log.i(TAG, "a higher priority dialog exists in queue");
                }
                break;
            case NO_HIGHER_OR_IN_QUEUE:
                /*
                 * 有更高优先级在队列中 进入队列等待
                 * 高优先级不存在，立即show
                 */
                boolean isHigher = queue.hasHigherPriority(dialog.getPriority());
                Log.i(TAG, "higher exists " + isHigher);
                // The dialog itself receives IN_QUEUE or IMMEDIATE and acts on it; the manager
                // does not enqueue it here.
                dialog.show(isHigher ? PriorityDialog.Timing.IN_QUEUE : PriorityDialog.Timing.IMMEDIATE);
                break;

            case IMMEDIATE:
                // Only logs; the dialog is neither queued nor shown here.
                Log.i(TAG, dialog.getClass().getSimpleName() + " showing");
                break;
            default:
                break;
        }
    }

    public void dismissDialog(PriorityDialog dialog) {
        if (null != dialog) {
            Log.i(TAG, "deal with dialog dismiss " + dialog.getPriority());
            // Unhiding happens only when the dialog was in the queue; processQueue runs in every
            // case, even for null, to show whatever comes next.
            if (!queue.remove(dialog)) {
                Log.i(TAG, "dialog is not exists in queue");
            } else {
                if (dialog.isHideable()) {
                    dialog.setHidden(false);
                }
            }
        }
        processQueue();
    }

    /**
     * 一些组件自行显示的时候可能会想要 dismiss 后自带出队列
     */
    public void registerShowing(PriorityDialog dialog) {
        if (dialog == null) {
            return;
        }
        // An available front dialog other than this one is asked to hide; it leaves the queue only
        // if it then reports hidden, otherwise it stays in front behind the new dialog.
        PriorityDialog top = queue.peekFirstAvailable();
        if (null != top && top != dialog) {
            Log.i(TAG, "hide " + top.getClass().getSimpleName());
            top.setHidden(true);
            // 隐藏成功的 dialog 从队列中移除
            if (top.isHidden()) {
                queue.remove(top);
            }
        }
        queue.addToFront(dialog);
        Log.i(TAG, "add showing " + dialog.getClass().getSimpleName());
        if (dialog.isHideable()) {
            dialog.setHidden(false);
        }
    }
}
