// Stand-in for playerbase's ExoPlayer plug-in com.kk.taurus.exoplayer.ExoMediaPlayer (not served by
// the registry; ExoPlayer itself is not on the build). init() is where the plug-in registers
// itself as the decoder; the stand-in's BaseVideoView always decodes with the platform
// MediaPlayer, so it only keeps the application context.
package com.kk.taurus.exoplayer;

import android.content.Context;

public class ExoMediaPlayer {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
