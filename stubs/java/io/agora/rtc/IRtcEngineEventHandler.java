// Stand-in for Agora RTC 3.x's io.agora.rtc.IRtcEngineEventHandler (the SDK's native engine cannot
// load here): the engine's callbacks, each doing nothing until overridden. The stand-in RtcEngine
// sends onJoinChannelSuccess, onUserJoined, onRemoteVideoStateChanged, onUserOffline,
// onAudioVolumeIndication and onLeaveChannel.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class AudioVolumeInfo {
        /** 0 for the local user. */
        public int uid;
        /** 0 to 255. */
        public int volume;
    }

    public static class RtcStats {
        /** Seconds since joining the channel. */
        public int totalDuration;
        /** Users in the channel, the local user included. */
        public int users;
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onAudioRouteChanged(int routing) {
    }
}
