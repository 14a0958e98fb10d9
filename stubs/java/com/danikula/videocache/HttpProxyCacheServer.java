package com.danikula.videocache;

import android.content.Context;

/**
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (library not served here). The local
 * caching proxy is not rebuilt: videos are played straight from their own address.
 */
public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    /**
     * The address to play the video from; without the proxy that is the url itself.
     */
    public String getProxyUrl(String url) {
        return url;
    }
}
