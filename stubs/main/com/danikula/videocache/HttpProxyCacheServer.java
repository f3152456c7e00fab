package com.danikula.videocache;

import android.content.Context;

/**
 * Stand-in for the video cache proxy library, which no registry serves. The app only creates one
 * (App.getProxy); no other member is called, so it keeps nothing but its context.
 */
public class HttpProxyCacheServer {

    private final Context context;

    public HttpProxyCacheServer(Context context) {
        this.context = context.getApplicationContext();
    }
}
