// Stand-in for Agora RTC 3.x's io.agora.rtc.Constants (the SDK's native engine cannot load here):
// the constants the code passes to RtcEngine and the ones the stand-in engine reports.
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int AUDIO_PROFILE_SPEECH_STANDARD = 1;
    public static final int AUDIO_SCENARIO_GAME_STREAMING = 3;

    public static final int USER_OFFLINE_QUIT = 0;
    public static final int REMOTE_VIDEO_STATE_STARTING = 1;
    public static final int REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED = 6;

    public static final int ERR_INVALID_ARGUMENT = 2;
    public static final int ERR_JOIN_CHANNEL_REJECTED = 17;
}
