/*
 * Storage contract for the dialog manager: pick the next dialog, find the current unsuspended one,
 * and test for blocking priorities.
 */
package com.belrotec.android.yosemite.base.dialog;

import androidx.annotation.Nullable;

public interface PriorityDialogQueue {
    @Nullable
    PriorityDialog next();

    void addToFront(PriorityDialog dialog);

    int size();

    boolean remove(PriorityDialog dialog);

    PriorityDialog peekFirstAvailable();

    void enqueue(PriorityDialog target);

    boolean hasHigherPriority(int relatePriority);
}
