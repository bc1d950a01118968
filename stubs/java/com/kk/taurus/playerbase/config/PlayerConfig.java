// Stand-in for playerbase's com.kk.taurus.playerbase.config.PlayerConfig (not served by the
// registry): global player settings.
package com.kk.taurus.playerbase.config;

public class PlayerConfig {

    private static boolean useDefaultNetworkEventProducer;

    /**
     * Whether players report network changes; kept for the players that read it.
     */
    public static void setUseDefaultNetworkEventProducer(boolean use) {
        useDefaultNetworkEventProducer = use;
    }
}
