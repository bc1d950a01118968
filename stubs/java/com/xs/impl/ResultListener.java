// Stand-in for the SingSound SDK's com.xs.impl.ResultListener (vendor AAR, not served): the
// callbacks of one evaluation, in order onBegin, onUpdateVolume / onRecordingBuffer while
// recording, a VAD or length time-out if one ends it, onRecordStop, onResult, onEnd.
package com.xs.impl;

import org.json.JSONObject;

public interface ResultListener extends OnEndCallback {

    /** The engine is created and can start. */
    void onReady();

    /** Recording has begun. */
    void onBegin();

    /** Volume of the latest recorded frame, 0 to 100. */
    void onUpdateVolume(int vol);

    /** The latest recorded bytes (16 kHz, 16-bit little-endian mono PCM). */
    void onRecordingBuffer(byte[] bytes, int size);

    /** No voice came within the front VAD time after the start. */
    void onFrontVadTimeOut();

    /** The voice stopped for the back VAD time. */
    void onBackVadTimeOut();

    /** The recording reached its longest length. */
    void onRecordLengthOut();

    /** Recording has stopped; the result follows. */
    void onRecordStop();

    void onResult(JSONObject result);

    /** Playback of a recording has finished. */
    void onPlayCompeleted();
}
