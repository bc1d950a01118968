/*
 * Builds dialogs on a shared frame. The subclass layout is inflated into a ViewStub inside a frame
 * that also holds a loading group, a decor group with a title, and a close button. On the first
 * onCreateView the frame is inflated, the content width is set as a fraction of its constraint
 * based on orientation, and initViews runs. onViewReady and the presenter's onViewCreated run on
 * every onCreateView. A presenter comes from createPresenter on each onCreateView and is disposed
 * in onDestroy.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.magicears.R;

/**
 * 使用mvp模式的基础dialog
 */
public abstract class MvpDialogFragment<P extends MvpDialogFragmentPresenter> extends BaseDialogFragment {

    /**
     * Kept when the view is recreated; while non-null the frame is not inflated again.
     */
    protected View rootView;
    protected Group loadingGroup;
    protected TextView loadingTipsView;
    protected Group decorGroup;
    protected TextView titleView;

    protected View containerView;
    protected P presenter;

    protected ConstraintLayout.LayoutParams containerParams;

    @LayoutRes
    protected abstract int getLayoutRes();

    @NonNull
    protected abstract P createPresenter();


    /**
     * Hook called once, right after the frame and content are inflated and sized.
     */
    protected void initViews() {

    }

    /**
     * Hook called on every onCreateView, before the presenter is notified.
     */
    protected void onViewReady() {

    }

    protected void onCloseClicked(View v) {
        dismiss();
    }

    /**
     * Does nothing until the frame exists.
     */
    protected void hideLoading() {
        if (rootView != null) {
            loadingGroup.setVisibility(View.GONE);
        }
    }


    protected void showLoading(String tips) {
        if (rootView != null) {
            loadingGroup.setVisibility(View.VISIBLE);
            loadingTipsView.setText(tips);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new presenter is created on every call, even when the cached rootView is reused; a
        // null presenter is skipped below.
        presenter = createPresenter();
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_base, container, false);
            ViewStub viewStub = rootView.findViewById(R.id.vs_content);
            viewStub.setLayoutResource(getLayoutRes());
            viewStub.inflate();
            loadingGroup = rootView.findViewById(R.id.group_loading);
            loadingTipsView = rootView.findViewById(R.id.tv_loading_tips);
            decorGroup = rootView.findViewById(R.id.group_dialog_decor);
            titleView = rootView.findViewById(R.id.tv_dialog_title);
            rootView.findViewById(R.id.iv_dialog_fragment_close).setOnClickListener(this::onCloseClicked);

            containerView = rootView.findViewById(R.id.fl_container);
            containerParams = (ConstraintLayout.LayoutParams) containerView.getLayoutParams();
            // Example widths: the sensor-landscape orientation gives 65% of the constraint width
            // when UserManager.getProportion() is 0, and 52% otherwise; any other requested
            // orientation gives 90%.
            boolean isLandscape = getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            float widthProportion = isLandscape ? (UserManager.getProportion() == 0 ? 0.65f : 0.52f) : 0.9f;
            containerParams.matchConstraintPercentWidth = widthProportion;
            containerView.setLayoutParams(containerParams);
            initViews();
        }


        onViewReady();
        if (presenter != null) {
            presenter.onViewCreated();
        }
        return rootView;
    }

    /**
     * Disposes the presenter's subscriptions so results that arrive after destruction are not
     * delivered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.dispose();
        }
    }
}
