// Stand-in for playerbase's com.kk.taurus.playerbase.event.OnPlayerEventListener (not served by the
// registry): the player events a BaseVideoView sends.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnPlayerEventListener {

    /**
     * Playback reached the end (not sent while looping).
     */
    int PLAYER_EVENT_ON_PLAY_COMPLETE = -99016;

    /**
     * Sent every second while playing; the bundle holds the position in ms under "int_arg1" and
     * the duration in ms under "int_arg2".
     */
    int PLAYER_EVENT_ON_TIMER_UPDATE = -99019;

    void onPlayerEvent(int eventCode, Bundle bundle);
}
