// Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk, which no registry here serves:
// the members the app calls. No ad network is reachable, so every splash load reports no fill and
// no ad is ever shown.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/** Loads ads; without an ad network every splash load fails with no fill (code 20001). */
public final class TTAdNative {

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    TTAdNative() {
    }

    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMillis) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSplashLoadFail(new CSJAdError(20001, "no ad fill")));
    }
}
