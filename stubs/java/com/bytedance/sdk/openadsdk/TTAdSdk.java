// Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk, which no registry here serves:
// the members the app calls. No ad network is reachable, so every splash load reports no fill and
// no ad is ever shown.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** SDK entry: init with a config, start, then the ad manager. */
public final class TTAdSdk {

    /** Outcome of {@link #start(Callback)}. */
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config;
    private static TTAdManager manager;

    private TTAdSdk() {
    }

    public static synchronized void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        manager = new TTAdManager(context.getApplicationContext());
    }

    /** Succeeds once init was called, else fails with code 4000. */
    public static void start(Callback callback) {
        if (isInitSuccess()) {
            callback.success();
        } else {
            callback.fail(4000, "TTAdSdk.init was not called");
        }
    }

    public static synchronized boolean isInitSuccess() {
        return config != null;
    }

    public static synchronized TTAdManager getAdManager() {
        return manager;
    }
}
