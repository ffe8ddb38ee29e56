// Stands in for the maker's push long-connection library (com.renvozo.hubble, not served): its
// connection to the maker's push servers can't be had, so buildConnection keeps the client and
// addresses it was given and opens nothing.
package com.renvozo.hubble;

import com.renvozo.hubble.handler.BuildConnectionListener;

import okhttp3.OkHttpClient;

public final class Hubble {
    public static volatile OkHttpClient client;
    public static volatile String[] urls;

    private Hubble() {
    }

    public static void buildConnection(OkHttpClient httpClient, BuildConnectionListener listener, String[] hosts) {
        client = httpClient;
        urls = hosts;
    }
}
