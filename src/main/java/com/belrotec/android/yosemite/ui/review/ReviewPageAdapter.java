/*
 * Builds one FollowReadFragment per review item and gives each only its position. Each fragment
 * then fetches its item from the shared view model.
 */
package com.belrotec.android.yosemite.ui.review;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReviewPageAdapter extends FragmentPagerAdapter {
    private List<ReviewQuestionState> items;

    public ReviewPageAdapter(FragmentManager fm, List<ReviewQuestionState> itemsRef) {
        super(fm);

        // The list is copied, so later changes to the caller's list do not change getCount.
        this.items = new ArrayList<>();
        this.items.addAll(itemsRef);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment for that position exists yet. Only the
     * index travels in the bundle, so the order of this list must match the session list.
     */
    @Override
    public Fragment getItem(int i) {
        ReviewQuestionState item = items.get(i);

        Fragment fragment = new FollowReadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", i);
        fragment.setArguments(bundle);

        return fragment;
    }
}
