/*
 * Checks record access by actually using the microphone: it builds a 16 kHz mono 16-bit
 * AudioRecord, starts it and reads one buffer, and answers true only if data comes back. Any
 * recorder it created is stopped and released before returning.
 */
package com.belrotec.android.yosemite.base.easypermissions;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tencent.mars.xlog.Log;

/**
 * Tests the record permission by recording: on systems where the permission flag says nothing,
 * only a recorder that starts and delivers data proves the app may record.
 */
public class PermissionChecker {

    private static final int SAMPLE_RATE = 16000;

    private PermissionChecker() {
    }

    public static boolean hasRecordAudioPermission(Context context) {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code when the device cannot record in this
        // format.
        if (bufferSize <= 0) {
            return false;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // An uninitialized recorder cannot start, so false is returned before startRecording.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            byte[] buffer = new byte[bufferSize];
            int read = record.read(buffer, 0, bufferSize);
            // Zero or a negative error code from read means no audio was delivered.
            return read > 0;
        } catch (Exception e) {
            Log.i("PermissionChecker", "record check failed : %s", e.getMessage());
            return false;
        } finally {
            if (record != null) {
                // stop throws IllegalStateException on a recorder that never started recording; it
                // is ignored so release still runs.
                try {
                    record.stop();
                } catch (IllegalStateException ignored) {
                }
                record.release();
            }
        }
    }
}
