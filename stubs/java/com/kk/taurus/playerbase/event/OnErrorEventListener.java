// Stand-in for playerbase's com.kk.taurus.playerbase.event.OnErrorEventListener (not served by the
// registry): playback errors of a BaseVideoView.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnErrorEventListener {

    /**
     * The media could not be played; the bundle holds the MediaPlayer's what and extra codes
     * under "int_arg1" and "int_arg2".
     */
    int ERROR_EVENT_COMMON = -88011;

    void onErrorEvent(int eventCode, Bundle bundle);
}
