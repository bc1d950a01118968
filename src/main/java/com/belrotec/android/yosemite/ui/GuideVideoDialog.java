/*
 * Non-cancelable video dialog that plays the URL passed through newInstance. onCreateDialog
 * inflates the view once, fits it to a 16:9 height after layout and starts loadVideo. The player
 * then reports through the VideoStatusListener callbacks, which toggle the loading and error
 * layers. The retry text reloads, an earlier error position is restored by seeking when playback
 * is ready, and completion or the close icon dismisses the dialog. Lifecycle and hide changes
 * pause or resume the player.
 */
package com.belrotec.android.yosemite.ui;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.ApiResult;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.ui.landdialog.BaseDialogFragment;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 课程页指导视频浮层
 */

public class GuideVideoDialog extends BaseDialogFragment implements SimpleTextureVideoView.VideoStatusListener{

    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private SimpleTextureVideoView videoPlayer;

    private View contentView;
    private String videoUrl;
    /**
     * Position reported by the last onError; while it stays zero, onReady skips the seek.
     */
    private int resumePosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoUrl = getArguments().getString("videoUrl");
        }
        // With cancelable false, back presses and outside taps do not dismiss the dialog; only the
        // close icon and playback completion do.
        setCancelable(false);
        TraceHelper.getInstance().showEnglishPageView("上课指导视频");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.AppTheme_VideoDialog);
        // Inflation and listener setup happen only on the first call, so a later onCreateDialog
        // reuses the same view and player, while loadVideo still runs every time.
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_guide_video, null);
            ((ImageView) contentView.findViewById(R.id.iv_guide_video_close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
            loadingLayout = contentView.findViewById(R.id.ll_loading);
            videoPlayer = contentView.findViewById(R.id.video_player);
            errorLayout = contentView.findViewById(R.id.ll_error);
            ((TextView) contentView.findViewById(R.id.tv_retry)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadVideo();
                }
            });
            // Posted so the width is measured before the height is set: a width of 1080 px gives
            // 1080 * 9 / 16.0 = 607.5, cast down to 607.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                    params.height = (int) (contentView.getWidth() * 9 / 16.0F);
                    contentView.setLayoutParams(params);
                }
            });
        }
        loadVideo();

        builder.setView(contentView);
        return builder.create();
    }

    /**
     * Stores the URL under the "videoUrl" key that onCreate reads back; a dialog built without
     * this leaves videoUrl null.
     */
    public static GuideVideoDialog newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("videoUrl", url);
        GuideVideoDialog dialog = new GuideVideoDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * videoPlayer is assigned in onCreateDialog, which DialogFragment runs before onResume, so no
     * null check is used here.
     */
    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.startPlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.pausePlayback();
    }

    @Override
    public void setHidden(boolean hidden) {
        super.setHidden(hidden);
        // The null check covers a call made before onCreateDialog has assigned the player.
        if (videoPlayer != null) {
            if (hidden) {
                videoPlayer.pausePlayback();
            } else {
                videoPlayer.startPlayback();
            }
        }
    }

    /**
     * Resets to the loading layer. With no network it swaps to the error layer and shows a toast,
     * leaving the retry text available. With an empty URL neither branch runs and the loading
     * layer stays up; otherwise the player is set up, prepared and given this class as its
     * listener.
     */
    private void loadVideo(){
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
            errorLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            ToastUtils.showToast(R.string.net_failed);
        } else if (!TextUtils.isEmpty(videoUrl)) {
            videoPlayer.setup(videoUrl);
            videoPlayer.preparePlayback();
            videoPlayer.setVideoStatusChangeListener(this);
        }
    }

    @Override
    public void onReady(MediaPlayer mp) {
        Log.i("GuideVideoDialog", "video start");

        loadingLayout.setVisibility(View.GONE);
        applyWindowFlags();
        // Zero is the initial value, so the seek only happens after an earlier onError stored a
        // position. Any exception from seekTo is printed and playback continues.
        if (mp != null && resumePosition != 0) {
            try {
                mp.seekTo(resumePosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onError(int position) {
        Log.i("GuideVideoDialog","video error");

        resumePosition = position;
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBufferingChanged(boolean end) {
        Log.i("GuideVideoDialog","video buffer, end = " + end);

        // end true hides the loading layer; false shows it while buffering.
        loadingLayout.setVisibility(end ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onComplete() {
        Log.i("GuideVideoDialog", "video complete");

        dismissAllowingStateLoss();
    }

    @Override
    public int getPriority() {
        return 203;
    }

    /**
     * Sends updateGuideLabeling(8) and logs success. It runs on every onReady, including after a
     * retry. Failures, including the ServerException thrown for an unsuccessful response, reach
     * only the error consumer's log.
     */
    private void applyWindowFlags() {
        ApiServices.getBaseItemService().updateGuideLabeling(8)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<ApiResult>>() {
                    @Override
                    public void accept(ApiResponse<ApiResult> response) throws Exception {
                        if (!response.isSuccessfull()) {
                            throw new ServerException(response);
                        }

                        Log.i("GuideVideoDialog", "video shown label success");

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.printErrStackTrace("GuideVideoDialog", throwable, "", "");
                    }
                });
    }

}
