// Stand-in for playerbase's com.kk.taurus.playerbase.config.PlayerLibrary (not served by the
// registry): library start-up. The stand-in's players use the platform MediaPlayer, so start-up
// only keeps the application context.
package com.kk.taurus.playerbase.config;

import android.content.Context;

public class PlayerLibrary {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
