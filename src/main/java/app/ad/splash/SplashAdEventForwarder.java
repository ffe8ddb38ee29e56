/*
 * Relays SDK splash-ad events to a SplashActionListener, logging each one. Show and click are
 * forwarded every time they occur while a listener is set. Close is forwarded and then drops the
 * listener, so events arriving after close reach no one.
 */
package app.ad.splash;

import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.CSJSplashAd;

public final class SplashAdEventForwarder implements CSJSplashAd.SplashAdListener {

    public SplashActionListener listener;

    public SplashAdEventForwarder(SplashActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSplashAdClick(CSJSplashAd splashAd) {
        LogUtils.dTag("TTAd_TAG", "onSplashAdClick...");
        SplashActionListener adSplashActionListener = this.listener;
        if (adSplashActionListener != null) {
            adSplashActionListener.onAdClick();
        }
    }

    @Override
    public void onSplashAdClose(CSJSplashAd splashAd, int closeType) {
        LogUtils.dTag("TTAd_TAG", "onSplashAdClose... p1: " + closeType + ", adSplashActionListener: " + this.listener);
        SplashActionListener adSplashActionListener = this.listener;
        if (adSplashActionListener != null) {
            adSplashActionListener.onAdClose(closeType);
        }
        // Clearing the reference here makes close the last event delivered and lets the listener
        // be released.
        this.listener = null;
    }

    @Override
    public void onSplashAdShow(CSJSplashAd splashAd) {
        LogUtils.dTag("TTAd_TAG", "onSplashAdShow...");
        SplashActionListener adSplashActionListener = this.listener;
        if (adSplashActionListener != null) {
            adSplashActionListener.onAdShow();
        }
    }
}
