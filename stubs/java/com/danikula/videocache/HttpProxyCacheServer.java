// Stand-in for videocache's com.danikula.videocache.HttpProxyCacheServer (not served by the
// registry). The real one serves a URL through a local caching proxy; this stand-in runs no proxy
// and hands back the URL it is given, so players fetch it directly.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    private final Context context;

    public HttpProxyCacheServer(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
