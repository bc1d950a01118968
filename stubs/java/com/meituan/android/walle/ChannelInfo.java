// Stand-in for Walle's com.meituan.android.walle.ChannelInfo (not served by the registry): the
// channel written into an APK.
package com.meituan.android.walle;

public class ChannelInfo {

    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
