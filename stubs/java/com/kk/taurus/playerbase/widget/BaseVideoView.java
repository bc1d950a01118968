// Stand-in for playerbase's com.kk.taurus.playerbase.widget.BaseVideoView (not served by the
// registry): a FrameLayout that plays its DataSource through the platform's VideoView
// (MediaPlayer), and reports completion, a one-second timer and errors to its listeners.
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.render.AspectRatio;

public class BaseVideoView extends FrameLayout {

    private final VideoView videoView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayerEventListener onPlayerEventListener;
    private OnErrorEventListener onErrorEventListener;
    private AspectRatio aspectRatio;
    private boolean looping;
    /** start() was called and playback has not stopped or completed since. */
    private boolean started;
    private boolean paused;

    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying() && onPlayerEventListener != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("int_arg1", videoView.getCurrentPosition());
                bundle.putInt("int_arg2", videoView.getDuration());
                onPlayerEventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE, bundle);
            }
            if (started && !paused && isAttachedToWindow()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                if (aspectRatio == AspectRatio.AspectRatio_MATCH_PARENT) {
                    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        };
        videoView.setOnPreparedListener(mp -> mp.setLooping(looping));
        videoView.setOnCompletionListener(mp -> {
            started = false;
            handler.removeCallbacks(timerTask);
            if (onPlayerEventListener != null) {
                onPlayerEventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, new Bundle());
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            sendError(what, extra);
            // Handled here, so the VideoView shows no dialog of its own.
            return true;
        });
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setDataSource(DataSource dataSource) {
        started = false;
        paused = false;
        handler.removeCallbacks(timerTask);
        if (dataSource == null || dataSource.getData() == null) {
            sendError(0, 0);
            return;
        }
        videoView.setVideoPath(dataSource.getData());
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        this.onPlayerEventListener = listener;
    }

    public void setOnErrorEventListener(OnErrorEventListener listener) {
        this.onErrorEventListener = listener;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        videoView.requestLayout();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void start() {
        started = true;
        paused = false;
        videoView.start();
        handler.removeCallbacks(timerTask);
        handler.post(timerTask);
    }

    public void pause() {
        if (started) {
            paused = true;
            videoView.pause();
            handler.removeCallbacks(timerTask);
        }
    }

    /**
     * Goes on after pause(); does nothing when playback was not paused.
     */
    public void resume() {
        if (started && paused) {
            start();
        }
    }

    public void seekTo(int msc) {
        videoView.seekTo(msc);
    }

    public void stopPlayback() {
        started = false;
        paused = false;
        handler.removeCallbacks(timerTask);
        videoView.stopPlayback();
    }

    private void sendError(int what, int extra) {
        started = false;
        handler.removeCallbacks(timerTask);
        if (onErrorEventListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("int_arg1", what);
            bundle.putInt("int_arg2", extra);
            onErrorEventListener.onErrorEvent(OnErrorEventListener.ERROR_EVENT_COMMON, bundle);
        }
    }
}
