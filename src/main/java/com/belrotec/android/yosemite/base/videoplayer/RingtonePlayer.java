/*
 * Plays short sound effects through a SoundPool held by a lazily created singleton. load decodes a
 * raw resource and maps a caller-chosen name to the returned sound id. play and playAtVolume look
 * that name up and do nothing for an unknown name. release discards the pool and rebuilds it
 * empty. Loads are capped by a counter that starts at five and drops by one per call, so after
 * five loads further calls only log.
 */
package com.belrotec.android.yosemite.base.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import com.belrotec.android.yosemite.base.LazyValue;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于 SoundPool 的短音效播放
 * RingtonePlayer
 */

public class RingtonePlayer {
    private static LazyValue<RingtonePlayer> instanceHolder = new LazyValue<RingtonePlayer>() {
        @Override
        protected RingtonePlayer create() {
            return new RingtonePlayer();
        }
    };

    private SoundPool soundPool;
    private int availableStreams; //maxStreams
    private Map<String, Integer> soundIds; // 音频名称、加载后的声音id 的 key、value映射关系

    private void init() {
        //最多同时播放5个流
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0 );
        availableStreams = 5;
        configure(4);
        //存放已加载的音频名称与声音id
        soundIds = new HashMap<>();
    }

    public static RingtonePlayer getInstance() {
        return instanceHolder.get();
    }

    private RingtonePlayer() {
        init();
    }

    // 加载音频
    public RingtonePlayer load(Context context, @NonNull String name, @RawRes int resId) {
        // The counter falls on every load, including a repeated name, so reusing a name still uses
        // up a slot while put replaces its old id.
        if (availableStreams == 0) {
            Log.d("SoundPool", "maxStream is 0, can not load more");

            return this;
        }

        availableStreams = availableStreams - 1;

        // The name maps to the id returned by SoundPool.load, which decodes asynchronously, so a
        // play issued before decoding finishes may produce no sound.
        Log.d("SoundPool","load the ringtone");

        // 放入流中加载进内存
        soundIds.put(name,soundPool.load(context, resId, 1));

        return this;
    }

    // 播放指定id的音频资源
    public void play(@NonNull String name, boolean isLooping) {
        Log.d("SoundPool", "play...ringtone:" + name);

        // 该音频是否加入过
        if (soundIds.containsKey(name)) {
            Log.d("SoundPool", "play...ringtone, has loaded, do play:" + name);

            // 播放指定音效,0为不重复播放，-1为循环播放，3代表重复播放3次
            soundPool.play(soundIds.get(name), 1, 1, 1, isLooping ? -1 : 0, 1f);
        }
    }

    public void playAtVolume(String name, float volume) {
        Log.d("SoundPool", "play...ringtone:" + name + ",volume:" + volume);

        // 该音频是否加入过
        if (soundIds.containsKey(name)) {
            // The same volume is applied to the left and right channels; SoundPool expects values
            // from 0.0 to 1.0.
            Log.d("SoundPool", "play...ringtone, has loaded, do play:" + name);

            // 播放指定音效,0为不重复播放，-1为循环播放，3代表重复播放3次
            soundPool.play(soundIds.get(name), volume, volume, 1, 0, 1f);
        }
    }

    //释放
    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }

        // init creates a fresh pool, restores the counter to 5 and empties the name map, so every
        // sound must be loaded again after release.
        init();
    }

    // 目前不做任何配置
    public RingtonePlayer configure(int maxStreams) {
        return this;
    }
}
