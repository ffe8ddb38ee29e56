/*
 * Binds search-result rows that each host one express ad, loaded through TTAdSdk into a
 * FrameLayout. On every bind, the binder builds an AdSlot sized from the screen width and destroys
 * any ad the container already shows. It then installs a new FeedAdListener as the container's tag
 * before the load starts. That tag is the shared state: when the load returns, FeedAdListener
 * attaches its ad only if it is still the tag, so results meant for a recycled row are destroyed.
 * A dislike selection is reported to the OnItemActionListener with the row position captured at
 * bind time.
 */
package com.milera.community.ui.search.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.common.adapter.BaseItemBinder;
import com.app.common.adapter.OnItemActionListener;
import com.base.util.ResourceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.milera.community.R;
import com.milera.community.ui.search.bean.SearchResultAdEntity;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.List;

public final class AllAdvertisementPlatItemHolder extends BaseItemBinder {
    /**
     * Held weakly so the binder does not by itself keep the activity reachable; inflation and ad
     * creation both read it through get().
     */
    public final WeakReference<Activity> contextRef;
    public final OnItemActionListener clickListener;

    public AllAdvertisementPlatItemHolder(WeakReference<Activity> context, OnItemActionListener listener) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.contextRef = context;
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Activity activity = this.contextRef.get();
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.item_serach_ad_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new AllAdvertisementPlatItemHolder.ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        AllAdvertisementPlatItemHolder.ItemHolder itemHolder = (AllAdvertisementPlatItemHolder.ItemHolder) holder;
        SearchResultAdEntity entity = (SearchResultAdEntity) item;
        Intrinsics.checkNotNullParameter(itemHolder, "holder");
        Intrinsics.checkNotNullParameter(entity, "item");
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this.contextRef.get());
        // Each ad gets half of the screen width left after 24dp. For example, 1080px at density 3
        // gives (1080 - 72) / 2 = 504px, which is truncated to int below.
        float width = (ScreenUtils.getScreenWidth() - ResourceUtils.dp2px(24)) / 2.0F;
        AdSlot.Builder builder = new AdSlot.Builder();
        builder = builder.setCodeId("YOUR_AD_CODE_ID");
        int acceptedWidth = (int) width;
        builder = builder.setImageAcceptedSize(acceptedWidth, (int) 0.0F);
        AdSlot adSlot = builder.build();
        Intrinsics.checkNotNullExpressionValue(adSlot, "adSlot");
        // A recycled holder may still show an ad from an earlier bind, and the listener in the tag
        // owns that ad, so the view is cleared and the ad destroyed before reuse. If the earlier
        // load has not returned, shownAd is null and nothing is removed here; the late result is
        // discarded in onNativeExpressAdLoad because the tag no longer matches.
        Object previous = itemHolder.adParent.getTag();
        if (previous instanceof FeedAdListener && ((FeedAdListener) previous).shownAd != null) {
            itemHolder.adParent.removeAllViews();
            ((FeedAdListener) previous).shownAd.destroy();
        }
        // getLayoutPosition is read now, so a later dislike reports the row's position at bind
        // time, not its position when the callback fires.
        FeedAdListener adListener = new AllAdvertisementPlatItemHolder.FeedAdListener(this.contextRef, itemHolder.adParent, itemHolder.getLayoutPosition(), this.clickListener);
        // Must be set before loading starts, because the load callback compares the tag against
        // itself to decide whether it still owns the container.
        itemHolder.adParent.setTag(adListener);
        adNative.loadNativeExpressAd(adSlot, adListener);
    }

    /**
     * One instance is created per bind; it receives the load result for its container and keeps
     * the ad it displayed so the next bind of the same row can destroy it.
     */
    public static final class FeedAdListener implements TTAdNative.NativeExpressAdListener {
        public final WeakReference<Activity> contextRef;
        public final ViewGroup container;
        public final int position;
        public final OnItemActionListener listener;
        /**
         * Set only once this listener's ad is attached; the outer onBindViewHolder reads it to
         * destroy the ad on rebind.
         */
        private TTNativeExpressAd shownAd;

        public FeedAdListener(WeakReference<Activity> context, ViewGroup viewGroup, int position, OnItemActionListener listener) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.contextRef = context;
            this.container = viewGroup;
            this.position = position;
            this.listener = listener;
        }

        /**
         * Only the message is logged; the error code is not, and the container is left as it is.
         */
        @Override
        public void onError(int code, String message) {
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("ZcCSJFeedAdListener --> onError: ");
            logBuilder.append(message);
            String logMessage = logBuilder.toString();
            LogUtils.dTag("AllAdvertisementPlatItemHolder", logMessage);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("ZcCSJFeedAdListener --> onFeedAdLoad: ");
            logBuilder.append(ads.size());
            String logMessage = logBuilder.toString();
            LogUtils.dTag("AllAdvertisementPlatItemHolder", logMessage);
            // An empty result leaves the container untouched, and when several ads arrive only the
            // first is used.
            if (!ads.isEmpty()) {
                TTNativeExpressAd ad = ads.get(0);
                // The row was rebound while this load was running, so another listener owns the
                // container and this ad is destroyed instead of shown.
                if (this.container.getTag() != this) {
                    ad.destroy();
                    return;
                }
                this.container.removeAllViews();
                this.shownAd = ad;
                ad.setExpressInteractionListener(new ExpressInteractionListener());
                ad.setDislikeCallback(this.contextRef.get(), new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int index, String value, boolean enforce) {
                        // Sends action code 2093 with the bind-time position and no payload.
                        FeedAdListener.this.listener.onItemAction(2093, FeedAdListener.this.position, null);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onShow() {
                    }
                });
                View expressAdView = ad.getExpressAdView();
                if (expressAdView != null) {
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the ad fills the container
                    // width and sizes its own height; a null view is skipped, but render() still
                    // runs.
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
                    expressAdView.setLayoutParams(layoutParams);
                    this.container.addView(expressAdView);
                }

                // Rendering is requested after the view is attached; its outcome arrives on
                // ExpressInteractionListener.
                ad.render();
            }

        }
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final FrameLayout adParent;

        public ItemHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View view = itemView.findViewById(R.id.mLlAdParent);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.mLlAdParent)");
            // checkNotNullExpressionValue above throws if the layout lacks mLlAdParent, so a
            // missing container fails at holder creation, not at bind.
            this.adParent = (FrameLayout) view;
        }
    }
}
