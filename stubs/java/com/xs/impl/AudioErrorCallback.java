// Stand-in for the SingSound SDK's com.xs.impl.AudioErrorCallback (vendor AAR, not served): told
// when the microphone cannot be opened or read.
package com.xs.impl;

public interface AudioErrorCallback {
    void onAudioError(int code);
}
