package app.ads.bridge;

import com.bykv.vk.openvk.api.proto.Caller;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

/**
 * Gdt Banner Event Listener
 */
public class BannerEventListener implements UnifiedBannerADListener {
    /**
     * The listener reads and writes this adapter's caller, bannerView and bannerAd fields.
     */
    public final BannerAdapter adapter;

    public BannerEventListener(BannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onNoAD(AdError adError) {
        GdtLogger.log("onNoAD adError = " + adError);
        // Error handling goes through the adapter's static helper, which is given both the adapter
        // and the SDK error.
        BannerAdapter.handleError(adapter, adError);
    }

    @Override
    public void onADClosed() {
        GdtLogger.log("onADClosed ");
        // Events that arrive before onADReceive has stored a BannerAd are dropped silently, and
        // the same holds for click, exposure and leave-application.
        BannerAd bannerAd = adapter.bannerAd;
        if (bannerAd != null) {
            Caller eventCaller = bannerAd.eventCaller;
            if (eventCaller != null) {
                // Each lifecycle event is sent as its own numeric code with no payload.
                eventCaller.call(60006, null, Void.class);
            }
        }
    }

    @Override
    public void onADClicked() {
        GdtLogger.log("onADClicked ");
        BannerAd bannerAd = adapter.bannerAd;
        if (bannerAd != null) {
            Caller eventCaller = bannerAd.eventCaller;
            if (eventCaller != null) {
                eventCaller.call(60004, null, Void.class);
            }
        }
    }

    @Override
    public void onADExposure() {
        GdtLogger.log("onADExposure ");
        BannerAd bannerAd = adapter.bannerAd;
        if (bannerAd != null) {
            Caller eventCaller = bannerAd.eventCaller;
            if (eventCaller != null) {
                eventCaller.call(60009, null, Void.class);
            }
        }
    }

    @Override
    public void onADReceive() {
        GdtLogger.log("onADReceive");
        BannerAdapter bannerAdapter = adapter;
        // Without a caller, nothing happens, so no BannerAd is created either.
        if (bannerAdapter.caller != null) {
            MediationValueSetBuilder builder = MediationValueSetBuilder.create();
            UnifiedBannerView bannerView = bannerAdapter.bannerView;
            if (bannerView != null) {
                // A null banner view keeps the earlier bannerAd, which may itself be null, and
                // that value is still passed under key 50005.
                bannerAdapter.bannerAd = new BannerAd(bannerView);
            }
            builder.add(50005, bannerAdapter.bannerAd);
            // Hands the wrapped ad to the mediation layer with code 60008, after which the later
            // lifecycle events can reach its eventCaller.
            bannerAdapter.caller.call(60008, builder.build(), null);
        }
    }

    @Override
    public void onADLeftApplication() {
        GdtLogger.log("onADLeftApplication ");
        BannerAd bannerAd = adapter.bannerAd;
        if (bannerAd != null) {
            Caller eventCaller = bannerAd.eventCaller;
            if (eventCaller != null) {
                // Reported like the other lifecycle events, through the stored BannerAd's
                // eventCaller.
                eventCaller.call(60012, null, Void.class);
            }
        }
    }

}
