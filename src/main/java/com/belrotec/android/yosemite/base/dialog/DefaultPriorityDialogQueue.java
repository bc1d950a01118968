/*
 * Holds dialogs in two synchronized lists: a front list whose head is taken as the current dialog,
 * and a waiting list that is sorted by descending priority when next is called. enqueue adds to
 * the waiting list and addToFront moves a dialog to the front head. The read methods never remove
 * anything, so a finished dialog must be passed to remove.
 */
package com.belrotec.android.yosemite.base.dialog;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 这个队列用于管理所有的dialog
 */
public class DefaultPriorityDialogQueue implements PriorityDialogQueue {
    private final List<PriorityDialog> sortedQueue = Collections.synchronizedList(new ArrayList<>());
    private final List<PriorityDialog> frontQueue = Collections.synchronizedList(new ArrayList<>());
    /**
     * Sorts higher priority first: comparing 3 with 7 gives 7 - 3 = 4, so 7 sorts ahead.
     */
    Comparator<PriorityDialog> priorityComparator = (o1, o2) -> (o2.getPriority() - o1.getPriority());

    @Override
    public boolean remove(PriorityDialog wantRemove) {
        // A null argument returns true without touching either list; a hit in the front list
        // short-circuits, so the waiting list is searched only when the front removal fails.
        boolean removeResult = true;
        if (wantRemove != null) {
            removeResult = frontQueue.remove(wantRemove);
        }
        return removeResult || sortedQueue.remove(wantRemove);
    }

    @Override
    public void enqueue(PriorityDialog wantInsert) {
        if (sortedQueue.contains(wantInsert) || frontQueue.contains(wantInsert)) {
            return;
        }
        sortedQueue.add(wantInsert);
    }

    @Override
    public PriorityDialog next() {
        return selectNext();
    }

    @Override
    public int size() {
        return frontQueue.size() + sortedQueue.size();
    }

    /*
    遍历 frontQueue，找到第一个未挂起的 dialog
     */
    @Override
    public PriorityDialog peekFirstAvailable() {
        if (frontQueue.size() == 0) {
            return null;
        }
        // Non-suspendable dialogs always count as available; with front [A suspended, B] this
        // returns B, and with only suspended entries it returns null.
        for (int i = 0; i < frontQueue.size(); i++) {
            PriorityDialog item = frontQueue.get(i);
            if (item instanceof SuspendablePriorityDialog) {
                if (!((SuspendablePriorityDialog) item).isSuspended()) {
                    return item;
                }
            } else {
                return item;
            }
        }
        return null;
    }

    @Nullable
    private PriorityDialog selectNext() {
        // The front head wins even when it is suspended; otherwise the highest priority waiting
        // dialog is returned without being removed.
        if (frontQueue.size() > 0) {
            return frontQueue.get(0);
        }
        Collections.sort(sortedQueue, priorityComparator);
        return sortedQueue.size() > 0 ? sortedQueue.get(0) : null;
    }

    @Override
    public void addToFront(PriorityDialog dialog) {
        // Adds unless the dialog is already at index 0. A dialog further down the list is moved
        // to the head.
        if (!frontQueue.contains(dialog) || frontQueue.indexOf(dialog) != 0) {
            frontQueue.remove(dialog);
            frontQueue.add(0, dialog);
        }
        // Taking the dialog out of the waiting list keeps size from counting it twice.
        if (dialog != null) {
            sortedQueue.remove(dialog);
        }
    }

    @Override
    public boolean hasHigherPriority(int relatePriority) {
        for (int i = 0; i < frontQueue.size(); i++) {
            PriorityDialog item = frontQueue.get(i);
            if (item instanceof SuspendablePriorityDialog) {
                if (((SuspendablePriorityDialog) item).isSuspended()) {
                    continue;
                }
            }
            // Equal priority counts as higher: with front [A priority 3, suspended] and waiting [B
            // priority 2], the call returns false for 3 and true for 2.
            if (item.getPriority() >= relatePriority) {
                return true;
            }
        }
        for (int i = 0; i < sortedQueue.size(); i++) {
            PriorityDialog item = sortedQueue.get(i);
            if (item instanceof SuspendablePriorityDialog) {
                if (((SuspendablePriorityDialog) item).isSuspended()) {
                    continue;
                }
            }

            if (item.getPriority() >= relatePriority) {
                return true;
            }
        }
        return false;
    }
}
