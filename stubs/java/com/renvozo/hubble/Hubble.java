// Stands in for the maker's push long-connection library (com.renvozo.hubble, not served): its
// connection to the maker's push servers can't be had, so the library reports itself unsupported:
// loading it fails, CommonUtils.isHubbleSupported answers false, and PushControl asks for the
// channel strategy itself. buildConnection would keep the client and addresses and open nothing.
package com.renvozo.hubble;

import com.renvozo.hubble.handler.BuildConnectionListener;

import okhttp3.OkHttpClient;

public final class Hubble {
    public static volatile OkHttpClient client;
    public static volatile String[] urls;

    static {
        if (urls == null) {
            throw new UnsupportedOperationException("no push long-connection server here");
        }
    }

    private Hubble() {
    }

    public static void buildConnection(OkHttpClient httpClient, BuildConnectionListener listener, String[] hosts) {
        client = httpClient;
        urls = hosts;
    }
}
