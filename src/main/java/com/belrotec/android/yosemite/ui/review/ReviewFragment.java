/*
 * A page that shows only its pager index as text, with logging of its lifecycle.
 */
package com.belrotec.android.yosemite.ui.review;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.databinding.FragmentReviewBinding;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

public class ReviewFragment extends BaseFragment {
    private FragmentReviewBinding binding;

    public ReviewFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Review", "fragment onCreate:"+getTag());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_review, container, false);

        // With index 2 the text reads "2 Fragment".
        int index = getArguments().getInt("index", 0);
        binding.testText.setText(index + " Fragment");

        Log.d("Review", "fragment onCreateView:"+getTag());

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.d("Review", "fragment onDestroyView:"+getTag());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
