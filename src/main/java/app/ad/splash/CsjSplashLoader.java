/*
 * Loads a splash ad through TTAdSdk. init starts the SDK with an AdInitCallback that fills the
 * AdInitBean, and loadSplashAd must later see that bean marked successful or it reports null right
 * away. Otherwise it obtains and caches the SDK ad manager, builds a screen-sized ad slot and
 * gives the SDK a SplashLoadCallback. That callback passes the rendered ad, or null on load or
 * render failure, to the render function and attaches a forwarder that relays show, click and
 * close events to this loader's listener.
 */
package app.ad.splash;

import androidx.appcompat.app.AppCompatActivity;

import app.base.util.DisplayUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.milera.community.manager.ad.AdInitBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.lang.ref.WeakReference;

public final class CsjSplashLoader extends AdLoader {

    public TTAdManager adManager;

    @Override
    public void loadSplashAd(AdInitBean adInitInfo, AppCompatActivity activity, Function1<? super CSJSplashAd, Unit> renderSplash) {
        LogUtils.dTag("TTAd_TAG", "loadSplashAd --> adInitInfo: " + adInitInfo + ", activity: " + activity);
        // If initialization did not succeed, the render function gets null at once, so the caller
        // can go on without an ad instead of waiting.
        if (!adInitInfo.getSuccess()) {
            renderSplash.invoke(null);
            return;
        }
        TTAdManager manager = null;
        // The manager is fetched and cached under the instance lock, so concurrent calls share one
        // reference. If the SDK returns null, nothing is cached and the next call tries again; in
        // that case, or when createAdNative returns null, nothing loads and the render function is
        // not invoked.
        synchronized (this) {
            TTAdManager current = this.adManager;
            TTAdManager resolved = current;
            if (current == null) {
                TTAdManager created = TTAdSdk.getAdManager();
                this.adManager = created;
                resolved = created;
            }
            manager = resolved;
        }
        if (manager != null) {
            LogUtils.dTag("TTAd_TAG", "instance --> TTAdManager: " + manager);
            TTAdNative adNative = manager.createAdNative(activity);
            if (adNative != null) {
                LogUtils.dTag("TTAd_TAG", "createAdNative --> tTAdNative: " + adNative);
                int screenHeight = ScreenUtils.getScreenHeight();
                int screenWidth = ScreenUtils.getScreenWidth();
                // The image size goes through DisplayUtils.convertSize, while the express view
                // size uses raw screen pixels; PRELOAD is the requested load type.
                AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_SPLASH_CODE_ID").setImageAcceptedSize(DisplayUtils.convertSize(screenWidth), DisplayUtils.convertSize(screenHeight)).setExpressViewAcceptedSize(screenWidth, screenHeight).setAdLoadType(TTAdLoadType.PRELOAD).build();
                // The load timeout in milliseconds comes from the same init bean that was checked
                // for success above.
                adNative.loadSplashAd(adSlot, new SplashLoadCallback(new WeakReference<>(activity), renderSplash, this.listener), adInitInfo.getTimeoutMs());
            }
        }
    }

    @Override
    public void init(AdInitBean adInitInfo, Function1<? super Boolean, Unit> statusAction) {
        LogUtils.dTag("TTAd_TAG", "init...");
        TTAdSdk.start(new AdInitCallback(adInitInfo, statusAction));
    }

    /**
     * Maps SDK load and render results onto the render function. Only render success delivers an
     * ad, load success just logs, and either failure delivers null.
     */
    public static final class SplashLoadCallback implements TTAdNative.CSJSplashAdListener {

        public final SplashActionListener actionListener;
        public Function1<? super CSJSplashAd, Unit> renderCallback;

        public SplashLoadCallback(WeakReference<AppCompatActivity> activityWeak, Function1<? super CSJSplashAd, Unit> renderCallback, SplashActionListener actionListener) {
            this.renderCallback = renderCallback;
            this.actionListener = actionListener;
        }

        /**
         * Invokes the render function once and clears it, so a later failure after a render
         * success, or a second report, does not call it again. A non-null ad then gets a
         * SplashAdEventForwarder bound to this callback's listener.
         */
        public final void deliverAd(CSJSplashAd ad) {
            Function1<? super CSJSplashAd, Unit> action = this.renderCallback;
            if (action != null) {
                action.invoke(ad);
            }
            this.renderCallback = null;
            if (ad != null) {
                // The forwarder is wrapped in a WeakReference and immediately unwrapped, so the
                // SDK receives the forwarder object itself.
                ad.setSplashAdListener(new WeakReference<>(new SplashAdEventForwarder(this.actionListener)).get());
            }
        }

        @Override // com.bytedance.sdk.openadsdk.TTAdNative.CSJSplashAdListener
        public void onSplashLoadFail(CSJAdError error) {
            LogUtils.dTag("TTAd_TAG", "onSplashLoadFail --> error: " + error.getCode() + ", message: " + error.getMsg());
            deliverAd(null);
        }

        @Override // com.bytedance.sdk.openadsdk.TTAdNative.CSJSplashAdListener
        public void onSplashLoadSuccess(CSJSplashAd ad) {
            LogUtils.dTag("TTAd_TAG", "onSplashLoadSuccess...");
        }

        @Override // com.bytedance.sdk.openadsdk.TTAdNative.CSJSplashAdListener
        public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
            LogUtils.dTag("TTAd_TAG", "onSplashRenderFail --> error: " + error.getCode() + ", message: " + error.getMsg());
            deliverAd(null);
        }

        @Override // com.bytedance.sdk.openadsdk.TTAdNative.CSJSplashAdListener
        public void onSplashRenderSuccess(CSJSplashAd ad) {
            LogUtils.dTag("TTAd_TAG", "onSplashRenderSuccess...");
            deliverAd(ad);
        }
    }
}
