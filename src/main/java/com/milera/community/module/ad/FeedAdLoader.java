/*
 * Requests one feed ad for a slot through the alimama MMU SDK and gives the result to a caller who
 * may ask before or after it arrives. The constructor registers the feed properties with the SDK.
 * The SDK reports to a wrapper around this loader, which forwards success and failure into setAds.
 * setAds stores the first ad, or null, and marks the load finished. loadAdsAsync either answers at
 * once from the stored result or keeps its callback until setAds runs. Both methods are
 * synchronized, so these two paths cannot interleave.
 */
package com.milera.community.module.ad;

import android.app.Activity;

import com.alimama.config.MMUAdInfo;
import com.alimama.listener.MMUFeedListener;
import com.alimama.mobile.sdk.MMUSDK;
import com.alimama.mobile.sdk.config.MMUFeedProperties;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.MmuProperties;
import com.alimama.mobile.sdk.config.system.MMLog;
import com.milera.androidxx.lang.WeakAvailable;

import java.util.List;

public class FeedAdLoader implements MMUFeedListener {

    // 首页广告位ID
    public static final String FEED_AD_SLOT_ID_HOME_01 = "68914567";
    public static final String FEED_AD_SLOT_ID_HOME_02 = "68914568";
    public static final String FEED_AD_SLOT_ID_HOME_03 = "68924227";

    // 详情页广告位ID
    public static final String FEED_AD_SLOT_ID_DETAIL_01 = "68900981";

    public interface AdsLoaderCallback {

        void onAdsLoadFinished(Object fromLoader, MMUFeedProperties fromProperties, String adsSlotId, MMUAdInfo ads);

    }

    private MMUFeedProperties mMMUFeedProperties;
    private MMUSDK mMMUSDK;

    /**
     * 通过弱引用包装监听器，避免 property 对象持有当前对象的强引用。
     */
    private final MMUFeedListener mFeedListenerWrapper = new MMUFeedListenerWrapper(this);

    private String mAdsSlotId;
    private MMUAdInfo mAds;
    private boolean mAdsFinished;
    private AdsLoaderCallback mAdsLoaderCallback;

    /**
     * The request count is 1, so setAds only ever keeps list element 0.
     */
    public FeedAdLoader(Activity activity, String slotId) {
        super();
        mMMUSDK = MMUSDKFactory.getMMUSDK();
        mMMUFeedProperties = new MMUFeedProperties(activity, slotId);
        mMMUFeedProperties.setMMUFeedListener(mFeedListenerWrapper);
        mMMUFeedProperties.setAcct(MmuProperties.ACCT.DATA);
        mMMUFeedProperties.setReqCount(1);
        mMMUSDK.attach(mMMUFeedProperties);
    }

    // 广告请求成功
    @Override
    public void onRequestFeedAdSuccess(String adSlotId, List<MMUAdInfo> list) {
        MMLog.i("广告请求成功 " + adSlotId);
        setAds(adSlotId, list);
    }

    // 广告请求失败
    @Override
    public void onRequestFeedAdFail(String adSlotId, int errorCode) {
        MMLog.i("广告请求失败 " + adSlotId + ", errorCode:" + errorCode);
        setAds(adSlotId, null);
    }

    // 广告点击时的回调。
    @Override
    public void onClicked(String adSlotId) {

        MMLog.i("广告被点击 " + adSlotId);

    }

    /**
     * Failure arrives with a null list, and an empty success list is handled the same way, leaving
     * mAds null. In both cases mAdsFinished becomes true, so every later loadAdsAsync call answers
     * immediately.
     */
    private synchronized void setAds(String slotId, List<MMUAdInfo> list) {
        mAdsFinished = true;
        mAdsSlotId = slotId;
        if (null != list && list.size() > 0) {
            mAds = list.get(0);
        } else {
            mAds = null;
        }
        if (null != mAdsLoaderCallback) {
            mAdsLoaderCallback.onAdsLoadFinished(this, mMMUFeedProperties, mAdsSlotId, mAds);
            // Cleared so a waiting callback fires at most once. A repeated SDK result still
            // updates the stored ad but notifies no one.
            mAdsLoaderCallback = null;
        }
    }

    public synchronized void loadAdsAsync(AdsLoaderCallback loaderCallback) {
        // Any callback already waiting is dropped first, so only the latest caller is notified.
        // When the result is already in, loaderCallback is invoked directly, so it must not be
        // null.
        mAdsLoaderCallback = null;
        if (mAdsFinished) {
            loaderCallback.onAdsLoadFinished(this, mMMUFeedProperties, mAdsSlotId, mAds);
        } else {
            mAdsLoaderCallback = loaderCallback;
        }
    }

    /**
     * Each callback first fetches the wrapped listener. When getObject returns null, the SDK event
     * is silently dropped.
     */
    private static class MMUFeedListenerWrapper extends WeakAvailable implements MMUFeedListener {

        public MMUFeedListenerWrapper(MMUFeedListener object) {
            super(object);
        }

        private MMUFeedListener getMMUFeedListener() {
            return (MMUFeedListener) super.getObject();
        }

        @Override
        public void onRequestFeedAdSuccess(String slotId, List<MMUAdInfo> list) {
            final MMUFeedListener listener = getMMUFeedListener();
            if (null != listener) {
                listener.onRequestFeedAdSuccess(slotId, list);
            }
        }

        @Override
        public void onRequestFeedAdFail(String slotId, int errorCode) {
            final MMUFeedListener listener = getMMUFeedListener();
            if (null != listener) {
                listener.onRequestFeedAdFail(slotId, errorCode);
            }
        }

        @Override
        public void onClicked(String slotId) {
            final MMUFeedListener listener = getMMUFeedListener();
            if (null != listener) {
                listener.onClicked(slotId);
            }
        }

    }

}
