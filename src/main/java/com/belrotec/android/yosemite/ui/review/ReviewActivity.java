/*
 * Hosts the review pager for one lesson group taken from ReviewManager, keeping only items of type
 * 1. It puts that list into the shared ReviewDataViewModel and passes the same list to
 * ReviewPageAdapter, so page positions and session indices match. Page changes are published in
 * two steps: selectedPage is set as soon as a page is selected, and scrollTarget once scrolling is
 * idle. The pages react to these values. The activity also provides the arrow buttons, the star
 * and trophy displays that the pages call, and the short sounds loaded at start and released in
 * onDestroy.
 */
package com.belrotec.android.yosemite.ui.review;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.videoplayer.RingtonePlayer;
import com.belrotec.android.yosemite.databinding.ActivityReviewBinding;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class ReviewActivity extends BaseActivity {
    private ActivityReviewBinding binding;
    private ReviewDataViewModel viewModel;

    private int currentPage;

    private int levelIndex;
    private int unitIndex;
    private int lessonIndex;
    private int courseType;

    public ReviewActivity() {
        super();
    }

    private void loadSounds() {
        RingtonePlayer ringtonePlayer = RingtonePlayer.getInstance();
            ringtonePlayer.load(this, "trophy_short", R.raw.trophy_short);
            ringtonePlayer.load(this, "recording_start", R.raw.start_recording_di);
    }

    /**
     * secondButton moves back and firstButton moves forward. With 3 pages, page 0 hides back and
     * shows forward, and page 2 shows back and hides forward.
     */
    private void updateArrows() {
        int count = binding.viewPager.getAdapter().getCount();
        int i = binding.viewPager.getCurrentItem();

        if (i > 0) {
            binding.secondButton.setVisibility(View.VISIBLE);
        } else {
            binding.secondButton.setVisibility(View.INVISIBLE);
        }
        if (i < count - 1) {
            binding.firstButton.setVisibility(View.VISIBLE);
        } else {
            binding.firstButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Jumps to the first item not yet flagged. When every item is flagged, target is -1 and the
     * pager stays where it is.
     */
    public void logVolumeLevels() {
        int target = viewModel.findFirstUnfinished();

        if (binding.viewPager.getAdapter() != null) {
            int count = binding.viewPager.getAdapter().getCount();
            if (target >= 0 && target < count) {
                binding.viewPager.setCurrentItem(target, true);
            }
        }
    }

    public void updateTrophyCount() {
        // Shows the count stored in UserManager, which submitReview updates through saveQuantity.
        binding.titleText.setText("" + viewModel.getTrophyCount());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        loadSounds();

        binding = DataBindingUtil.setContentView(this, R.layout.activity_review);

        this.viewModel = ViewModelProviders.of(this).get(ReviewDataViewModel.class);

        levelIndex = getIntent().getIntExtra("key_level", 0);
        unitIndex = getIntent().getIntExtra("key_unit", 0);
        lessonIndex = getIntent().getIntExtra("key_lesson", 0);
        courseType = getIntent().getIntExtra("key_course_type", 0);

        ReviewManager.ReviewGroup group = ReviewManager.getInstance().getGroup(levelIndex, unitIndex, lessonIndex, courseType);

        // Keeps only items of type 1. The filtered list replaces group.items before setSession, so
        // indices in the view model refer to the same items as the adapter's pages.
        List<ReviewQuestionState> filteredList = new ArrayList<>();
        for (ReviewQuestionState item : group.items) {
            if (item.item.getType() == 1) {
                filteredList.add(item);
            }
        }

        group.items = filteredList;

        // The session must be set before the adapter is attached, because each page's onCreateView
        // looks up its item through the view model.
        viewModel.setSession(group);

        binding.subtitleText.setVisibility(View.INVISIBLE);
        binding.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置viewpager
        binding.viewPager.setOffscreenPageLimit(1);
        // Neighbour pages stay alive with the offscreen limit of 1, so up to three pages observe
        // the same values; each one compares the index with its own page.
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                viewModel.getSelectedPage().setValue(currentPage);

                updateArrows();
                Log.d("ReviewActivity", "onPageSelected...i:"+i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

                if (i == ViewPager.SCROLL_STATE_IDLE) {
                    //通知滑动到选中的Page
                    int index = binding.viewPager.getCurrentItem();
                    // Only a different index is written, so a settled scroll that returns to the
                    // same page does not restart that page's attempt.
                    MutableLiveData<Integer> selected = viewModel.getScrollTarget();
                    if (index != selected.getValue()) {
                        selected.setValue(index);
                    }
                }

                Log.d("ReviewActivity", "onPageScrollStateChanged..i:"+i);
            }
        });
        binding.viewPager.setAdapter(new ReviewPageAdapter(getSupportFragmentManager(), filteredList));
        binding.viewPager.setCurrentItem(0);
        // Setting the first item on a new pager does not change the page, so no page-change
        // callback fires; setting both values to 0 directly makes page 0 active and start.
        viewModel.getScrollTarget().setValue(0);
        viewModel.getSelectedPage().setValue(0);

        updateArrows();//update left right vison

        updateTrophyCount();

        binding.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = binding.viewPager.getAdapter().getCount();
                int i = binding.viewPager.getCurrentItem();

                if (i > 0) {
                    binding.viewPager.setCurrentItem(i - 1, true);
                }
            }
        });

        binding.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = binding.viewPager.getAdapter().getCount();
                int i = binding.viewPager.getCurrentItem();

                if (i < count - 1) {
                    binding.viewPager.setCurrentItem(i + 1, true);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RingtonePlayer.getInstance().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns false when no adapter is set; otherwise it checks against the adapter's page count.
     */
    public boolean isLastPage(int pageIndex) {
        if (binding.viewPager.getAdapter() == null) {
            return false;
        }

        return (pageIndex == binding.viewPager.getAdapter().getCount() - 1);
    }

    public void showStarResult(int starIndex, boolean addTrophy) {
        binding.trophyLayout.setTrophyCount(starIndex, addTrophy);
    }

    /**
     * Plays the "+stars" text in, then out. The trophy counter is refreshed only when the
     * out-animation ends, so the new total appears after the gain has been shown.
     */
    public void showTrophyGain(int stars) {
        binding.subtitleText.setText("+" + stars);
        Animation addInAnim = AnimationUtils.loadAnimation(this, R.anim.add_trophy_in);
        Animation addOutAnim = AnimationUtils.loadAnimation(this, R.anim.add_trophy_out);

        addOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateTrophyCount();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        addInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.subtitleText.setVisibility(View.INVISIBLE);
                binding.subtitleText.startAnimation(addOutAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        binding.subtitleText.setVisibility(View.VISIBLE);
        binding.subtitleText.startAnimation(addInAnim);
    }
}
