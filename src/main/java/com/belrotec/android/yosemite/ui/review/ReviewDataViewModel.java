/*
 * Activity-scoped state shared by ReviewActivity and its pages: the current session group, two
 * LiveData page indices and the server's limit flag. Both page values start at -1, so no page
 * matches until the activity sets a real index. The trophy count is not kept here but read from
 * and written to UserManager.
 */
package com.belrotec.android.yosemite.ui.review;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belrotec.android.yosemite.models.UserManager;

public class ReviewDataViewModel extends ViewModel {
    private ReviewManager.ReviewGroup session;
    /**
     * Set once the pager is idle on a page; pages start or restore their exercise when it matches
     * them.
     */
    private MutableLiveData<Integer> scrollTarget = new MutableLiveData<>();
    /**
     * Set as soon as a page is selected; pages use it to become active or to stop evaluation and
     * audio.
     */
    private MutableLiveData<Integer> selectedPage = new MutableLiveData<>();

    private boolean limitReached;

    public ReviewDataViewModel() {
        super();
        limitReached = false;

        scrollTarget.setValue(-1);
        selectedPage.setValue(-1);
    }

    public void setSession(ReviewManager.ReviewGroup session) {
        this.session = session;

    }

    public void saveQuantity(int quantity) {
        UserManager.getInstance().setTrophyNumber(quantity);
    }

    /**
     * Returns the index of the first item whose flagged is false, or -1 when all are flagged or no
     * session is set.
     */
    public int findFirstUnfinished() {
        if (session != null) {
            for (int i = 0; i < session.items.size(); i++) {
                if (!session.items.get(i).flagged) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getSessionId() {
        if (session != null) {
            return session.recordId;
        }

        return -1;
    }

    public MutableLiveData<Integer> getScrollTarget() {
        return scrollTarget;
    }

    public MutableLiveData<Integer> getSelectedPage() {
        return selectedPage;
    }

    public int getTrophyCount() {
        return UserManager.getInstance().getTrophyNumber();
    }

    public boolean isLimitReached() {
        return limitReached;
    }

    /**
     * Returns null for an index outside the list. It requires setSession to have run first,
     * because it reads session without a null check.
     */
    public ReviewQuestionState getItem(int index) {
        if (index >= 0 && index < session.items.size()) {
            return session.items.get(index);
        }

        return null;
    }

    /**
     * Returns 1 only when a session exists and every item is flagged. It returns 0 if any item is
     * unflagged or no session is set; an empty session gives 1.
     */
    public int allDoneFlag() {
        if (session != null) {
            for (ReviewQuestionState item : session.items) {
                if (item.flagged == false) {
                    return 0;
                }
            }

            return 1;
        }
        return 0;
    }

    public void setLimitReached(boolean limitReached) {
        this.limitReached = limitReached;
    }
}
