/*
 * Plays raw resources, local paths and network URLs through one shared MediaPlayer held by a
 * lazily created singleton. Every play method resets the player, stores its listener, sets the
 * data source, installs completion and prepared callbacks and calls prepareAsync, so playback
 * begins only when the prepared callback fires. Exceptions thrown during setup are swallowed, and
 * only playNetwork reports them to its listener.
 */
package com.belrotec.android.yosemite.base.videoplayer;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import androidx.annotation.RawRes;

import com.belrotec.android.yosemite.base.LazyValue;
import com.belrotec.android.yosemite.utils.Utils;
import com.tencent.mars.xlog.Log;

/**
 *
 * 用于播放 raw 资源和 网络mp3资源
 */
public class AudioPlayerManager {
    public final MediaPlayer player;
    /**
     * Created on the first getInstance call, so every caller shares the same MediaPlayer and each
     * play call replaces whatever was loaded before.
     */
    private static final LazyValue<AudioPlayerManager> instanceHolder = new LazyValue<AudioPlayerManager>() {
        @Override
        protected AudioPlayerManager create() {
            return new AudioPlayerManager();
        }
    };
    /**
     * Each play method sets its own listener field, and playFile, playNetwork and
     * playRawResource also clear bufferListener. The callbacks read these fields when they
     * fire, so a later call of the same kind replaces the earlier listener, and stop() clearing
     * them silences pending callbacks.
     */
    private PlaybackListener listener;
    private ErrorListener errorListener;
    private BufferingListener bufferListener;

    public static AudioPlayerManager getInstance() {
        return instanceHolder.get();
    }

    /**
     * onDuration receives MediaPlayer.getDuration in milliseconds once preparation has finished.
     */
    public interface PlaybackListener {
        void onComplete();
        // 获取mp3时长
        void onDuration(long duration);
    }

    public interface ErrorListener extends PlaybackListener {
        void onError(String msg);
    }

    /**
     * Each interface extends the previous one, so a BufferingListener also receives completion,
     * duration and error events.
     */
    public interface BufferingListener extends ErrorListener {
        void onPrepared(MediaPlayer mp);
        void onBufferingUpdate(int position);
    }

    private AudioPlayerManager(){
        this.player = new MediaPlayer();
        // AudioAttributes exist from API 21; older versions fall back to the legacy stream type,
        // so both paths send output to the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC) // 音频数据流类型 是音乐
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC) // 音频播放的媒介是音乐
                    .build(); // 设置音频属性

            player.setAudioAttributes(audioAttributes);
        } else {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    // 播放网络音频
    public void playFile(final String path, PlaybackListener listener) {
        try {
            // reset returns the player to the idle state, which setDataSource requires even when a
            // previous clip is still playing or preparing.
            player.reset();
            this.listener = listener;
            this.bufferListener = null;
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> {
                if (AudioPlayerManager.this.listener != null) {
                    AudioPlayerManager.this.listener.onComplete();
                }
            });
            player.setOnPreparedListener(mp -> {
                if (AudioPlayerManager.this.listener != null) {
                    AudioPlayerManager.this.listener.onDuration(player.getDuration());
                }
                // Starting inside the prepared callback is what begins playback; prepareAsync by
                // itself only loads the source.
                player.start();
            });
            player.prepareAsync();
        } catch (Exception ignored) {
        }
    }

    public void stop(){
        try {
            // Both branches end in reset, so after stop the player is idle and any play method can
            // set a new source.
            if (player.isPlaying()) {
                player.stop();
                player.reset();
            } else {
                player.reset();
            }
            this.listener = null;
            this.errorListener = null;
            this.bufferListener = null;
        } catch (Exception ignored) {
        }
    }

    // 播放音频资源 R.raw.xx
    public void playRawResource(@RawRes int rawRes, PlaybackListener listener) {
        try {
            player.reset();
            this.listener = listener;
            this.bufferListener = null;
            // The descriptor's start offset and length select the resource's bytes within the file
            // it refers to.
            AssetFileDescriptor fileDescriptor = Utils.getAppContext().getResources().openRawResourceFd(rawRes);//创建AssetFileDescriptor对象
            player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (AudioPlayerManager.this.listener != null) {
                        AudioPlayerManager.this.listener.onComplete();
                    }
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (AudioPlayerManager.this.listener != null) {
                        AudioPlayerManager.this.listener.onDuration(player.getDuration());
                    }
                    player.start();
                }
            });

            new AssetMediaDataSource(fileDescriptor);
            // MediaPlayer does not need the descriptor to stay open once setDataSource has
            // returned, so it is closed here before prepareAsync.
            fileDescriptor.close();

            player.prepareAsync();
        } catch (Exception ignored) {
        }
    }

    // 播放网络音频
    public void playNetwork(final String url, ErrorListener listener) {
        try {
            player.reset();
            // Only errorListener is set; the callbacks installed below read errorListener, while
            // listener keeps whatever an earlier call left in it.
            this.errorListener = listener;
            this.bufferListener = null;
            player.setDataSource(url);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (errorListener != null) {
                        errorListener.onComplete();
                    }
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (errorListener != null) {
                        errorListener.onDuration(player.getDuration());
                    }
                    player.start();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.i("AudioPlayerManager", "play net audio error : "+what + " ; " + extra);
                    if (errorListener != null) {
                        errorListener.onError("播放错误");
                    }

                    // Returning false tells MediaPlayer the error was not handled, so the
                    // completion callback also runs and onComplete follows onError.
                    return false;
                }
            });
            player.prepareAsync();
        } catch (Exception ignored) {
            // Setup failures, such as a malformed URL, are reported with the same onError message
            // as playback errors.
            if (errorListener != null) {
                errorListener.onError("播放错误");
            }
        }
    }

    public void playLooping(final String url, final int position, BufferingListener listener) {
        try {
            player.reset();
            this.bufferListener = listener;
            player.setDataSource(url);
            // With looping on, the player restarts at the end of the track instead of finishing,
            // so the completion callback normally does not fire.
            player.setLooping(true);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (bufferListener != null) {
                        bufferListener.onComplete();
                    }
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The seek comes before start, so playback begins at position milliseconds; 0
                    // starts from the beginning.
                    player.seekTo(position); //从这个位置播放
                    player.start();
                    if (bufferListener != null) {
                        bufferListener.onDuration(player.getDuration());
                        bufferListener.onPrepared(player);
                        // The buffering callback is installed only when a listener was present at
                        // prepare time.
                        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                            @Override
                            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                                // The division runs first in integer arithmetic: a 250000 ms track
                                // at 40 percent gives 250000 / 100 * 40 = 100000 ms, and up to 99
                                // ms of the duration is lost to truncation before the multiply.
                                if (bufferListener != null) {
                                    //更新缓冲区进度
                                    int currentPosition = player.getDuration() / 100 * percent;

                                    bufferListener.onBufferingUpdate(currentPosition); //已缓冲到的位置（毫秒）
                                }
                            }
                        });
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.i("AudioPlayerManager", "play net audio error : "+what + " ; " + extra);
                    if (bufferListener != null) {
                        bufferListener.onError("播放错误");
                    }

                    return false;
                }
            });
            player.prepareAsync();
        } catch (Exception ignored) {
        }
    }

    /**
     * Pauses only while playing; on an idle or stopped player the call does nothing.
     */
    public void pause(){
        if (player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * No state check is made here; the position is in milliseconds and applies to whatever source
     * is currently loaded.
     */
    public void seekTo(int position){
        player.seekTo(position);
    }
}
