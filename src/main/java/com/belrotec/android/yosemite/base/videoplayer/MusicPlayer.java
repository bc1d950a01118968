/*
 * Wraps one MediaPlayer in a lazily created singleton that plays a path or URL from a given
 * offset. playFile resets the player, stores the listener and prepares asynchronously. The
 * prepared callback reports the duration, seeks and starts, and both callbacks read the listener
 * field, so stop silences them by clearing it. start, pause, seekTo and getPosition act directly
 * on the same player.
 */
package com.belrotec.android.yosemite.base.videoplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.belrotec.android.yosemite.base.LazyValue;

/**
 * MediaPlayer 音乐播放器
 */
public class MusicPlayer {
    private MediaPlayer player;
    private ProgressListener progressListener;

    private static LazyValue<MusicPlayer> instanceHolder = new LazyValue<MusicPlayer>() {
        @Override
        protected MusicPlayer create() {
            return new MusicPlayer();
        }
    };

    public static MusicPlayer getInstance() {
        return instanceHolder.get();
    }

    private MusicPlayer() {
        this.player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public interface ProgressListener {
        void onComplete();
        void onDuration(long duration);
    }

    // 从指定位置开始播放音频
    public void playFile(final String path, final int position, ProgressListener listener) {
        // Setup errors, such as a bad path, are swallowed, so a failed call produces neither
        // playback nor listener callbacks.
        try {
            this.player.reset();
            this.progressListener = listener;
            this.player.setDataSource(path);
            this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (progressListener != null) {
                        progressListener.onComplete();
                    }
                }
            });
            this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (progressListener != null) {
                        progressListener.onDuration(player.getDuration());
                    }
                    // The seek precedes start, so playback begins at position milliseconds.
                    player.seekTo(position);
                    player.start();
                }
            });
            this.player.prepareAsync();
        } catch (Exception ignored) {
        }
    }

    /**
     * Expects a player already prepared by playFile; unlike pause, it checks no state before
     * acting.
     */
    public void start(){
        player.start();
    }

    public void pause(){
        if (player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Both branches reset, so the next playFile starts from the idle state.
     */
    public void stop(){
        try {
            if (player.isPlaying()) {
                player.stop();
                player.reset();
            } else {
                player.reset();
            }
            this.progressListener = null;
        } catch (Exception ignored) {
        }
    }

    public void seekTo(int position){
        player.seekTo(position);
    }

    public int getPosition(){
        return player.getCurrentPosition();
    }
}
