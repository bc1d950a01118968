/*
 * Base fragment that keeps its host as a BaseActivity, slides in and out from the right unless a
 * subclass turns that off, and makes its root view consume every touch.
 */
package com.belrotec.android.yosemite.base;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.belrotec.magicears.R;

public class BaseFragment extends Fragment implements View.OnTouchListener {
    public BaseActivity activity;

    public void popBackStack() {
        // Delegates back navigation to the host, but only while the host is not finishing.
        if (!activity.isFinishing()) {
            activity.onBackPressed();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is not a BaseActivity.
        activity = (BaseActivity)context;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if(hasSlideAnimation()){
            if(enter){
                return AnimationUtils.loadAnimation(activity, R.anim.slide_right_in);
            }else{
                return AnimationUtils.loadAnimation(activity, R.anim.slide_right_out);
            }
        }
        // Returning null leaves the transition to the fragment manager's default handling.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
    }

    protected boolean hasSlideAnimation(){
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root view, so touches do not pass through to
        // views behind this fragment.
        return true;
    }


}
