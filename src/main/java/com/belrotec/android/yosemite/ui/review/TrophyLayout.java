/*
 * Holds three TrophyView children from an inflated layout and sets them from a trophy count of 0
 * to 3. Earned trophies go to stage 2 (static), or to stage 3 when animating, and the second and
 * third start 300 ms and 600 ms after the first. Unearned trophies go to stage 1 (hidden).
 */
package com.belrotec.android.yosemite.ui.review;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.belrotec.android.yosemite.databinding.LayoutReviewTrophyBinding;
import com.belrotec.magicears.R;

public class TrophyLayout extends RelativeLayout {

    private LayoutReviewTrophyBinding binding;

    public TrophyLayout(Context context) {
        super(context);
        inflateBinding();
    }

    public TrophyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateBinding();
    }

    public TrophyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateBinding();
    }

    private void inflateBinding() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is attached to this view when inflated, and the count-0 call that follows
        // starts every instance with all three trophies hidden.
        binding = DataBindingUtil.inflate(inflater,R.layout.layout_review_trophy,this,true);
        setTrophyCount(0,false);
    }

    // Shows 0..3 earned trophies; with playAnim the earned ones animate one after another
    public void setTrophyCount(int count,boolean playAnim){
        // Out-of-range counts such as -1 or 4 leave the current display as it is.
        if(count<0 || count>3){
            return;
        }
        if(count == 0){
            binding.topTrophy1.setStage(1);
            binding.topTrophy2.setStage(1);
            binding.topTrophy3.setStage(1);
        }else if(count == 1){
            if(playAnim) {
                binding.topTrophy1.setStage(3);
            }else{
                binding.topTrophy1.setStage(2);
            }
            binding.topTrophy2.setStage(1);
            binding.topTrophy3.setStage(1);
        }else if(count == 2){
            if(playAnim) {
                binding.topTrophy1.setStage(3);
                // Later calls do not remove these delayed posts, so calling
                // setTrophyCount(0,false) within 300 ms of this line is still followed by the
                // second trophy animating.
                postDelayed(()-> binding.topTrophy2.setStage(3),300L);
            }else{
                binding.topTrophy1.setStage(2);
                binding.topTrophy2.setStage(2);
            }
            binding.topTrophy3.setStage(1);
        }else if(count == 3){
            if(playAnim) {
                binding.topTrophy1.setStage(3);
                postDelayed(()-> binding.topTrophy2.setStage(3),300L);
                postDelayed(()-> binding.topTrophy3.setStage(3),600L);
            }else{
                binding.topTrophy1.setStage(2);
                binding.topTrophy2.setStage(2);
                binding.topTrophy3.setStage(2);
            }
        }
    }
}
