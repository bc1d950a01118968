/*
 * Shows a single license image, loaded by URL from the fragment arguments, inside a dialog
 * fragment with a back button, a loading view and an error group with a retry action. newInstance
 * stores the URL under the key that onCreate reads. onCreateView binds the views and starts the
 * load, and the retry text runs the same load again. The load method switches the loading and
 * error views from Glide's listener callbacks, and on Lollipop and later a move transition is set
 * as the shared element enter transition.
 */
package com.belrotec.android.yosemite.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belrotec.android.yosemite.ui.landdialog.BaseDialogFragment;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

public class CheckLicenseFragment extends BaseDialogFragment {
    private String picUrl;

    private ImageView licenseImage;
    /**
     * Inflated only once and kept across onCreateView calls, so view references and click
     * listeners are bound again to the same tree each time the view is recreated.
     */
    private View rootView;

    private TextView retryText;

    private TextView tipsText;

    private Group errorGroup;

    private View loadingView;

    private ImageView backButton;

    /**
     * 加载证书图片，加载期间显示加载视图，失败时显示重试提示
     */
    private void applyWindowFlags() {
        // Resetting to the loading state first makes a retry after a failure hide the error group.
        errorGroup.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // Glide.with(this) ties the request to the fragment's lifecycle. SIZE_ORIGINAL loads the
        // full-resolution image rather than one scaled to the ImageView, which is why the
        // allocation size is logged below.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .load(picUrl)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        // Both callbacks return false, so Glide still delivers the image or the error to
        // licenseImage itself, and the listener only switches visibility.
        requestBuilder.addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadingView.setVisibility(View.GONE);
                errorGroup.setVisibility(View.VISIBLE);
                tipsText.setText("图片加载失败，请重试");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadingView.setVisibility(View.GONE);

                // getAllocationByteCount needs API 19 (KitKat), hence the version check; other
                // drawable types are not logged.
                if (resource instanceof BitmapDrawable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    BitmapDrawable drawable = (BitmapDrawable) resource;
                    Log.i("TAG", "license image allocationByteCount is " + drawable.getBitmap().getAllocationByteCount());
                }

                return false;
            }
        });
        requestBuilder.into(licenseImage);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing arguments leave picUrl null, and the load is still attempted.
            picUrl = arguments.getString("picUrl");
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Transition transition =
                    TransitionInflater.from(getContext()).
                            inflateTransition(android.R.transition.move);
            setSharedElementEnterTransition(transition);

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_check_license, container, false);
        }
        licenseImage = rootView.findViewById(R.id.iv_license);
        tipsText = rootView.findViewById(R.id.tv_tips);
        retryText = rootView.findViewById(R.id.tv_retry);
        errorGroup = rootView.findViewById(R.id.group_error);
        loadingView = rootView.findViewById(R.id.loading);
        backButton = rootView.findViewById(R.id.iv_back);
        backButton.setOnClickListener(v -> {
            dismiss();
        });

        retryText.setOnClickListener(v -> {
            applyWindowFlags();
        });
        applyWindowFlags();

        return rootView;
    }

    public static CheckLicenseFragment newInstance(String pic) {
        Bundle args = new Bundle();
        args.putString("picUrl", pic);
        CheckLicenseFragment fragment = new CheckLicenseFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
