/*
 * Lets a ClassroomMediaManager store and look up video views by uid, hand over its local preview,
 * and report join, volume, first-frame, network-quality and connection events.
 */
package com.belrotec.android.yosemite.managers.classroom;

import android.view.View;

public interface ClassroomCallback {
    View     getRemoteView(int uid);
    void setRemoteView(int uid, View view);
    void setLocalView(View view);
    void onJoinChannelSuccess(String channel, int uid);
    void onUserJoined(int uid);
    void onAudioVolume(int uid, int volume);
    void onFirstLocalVideoFrame(int width, int height);
    void onNetworkQuality(int uid, int txQuality, int rxQuality);
    void onConnectionStateChanged(int connectionState, int reason);
}
