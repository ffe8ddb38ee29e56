/*
 * Renders a loaded open-screen ad into a given container and reports its impression. show()
 * replaces the container's children with an inflated ad layout, starts the countdown with the ad's
 * displayTime and wires two taps to AdClickListener. It then queues a GET to monitorViewUrl on a
 * static TaskQueue shared by every instance.
 */
package com.milera.community.module.ad;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.data.api.entity.trusted.TrustedAdOpenScreen;
import com.milera.community.module.ad.widget.AdCountDownTextView;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.manager.OkHttpManager;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.inkstone.util.ViewUtil;

import okhttp3.Request;

public class SplashAdView {
    private final ViewGroup mView;
    private final TrustedAdOpenScreen mAdSplash;

    /**
     * Keeps the parent and the ad; nothing is drawn until show().
     */
    public SplashAdView(@NonNull ViewGroup parent, @NonNull TrustedAdOpenScreen ad) {
        mView = parent;
        mAdSplash = ad;
    }

    /**
     * Static, so impression requests from all instances pass through this one queue.
     */
    private static final TaskQueue sRequestQueue = new TaskQueue(1);

    public void show(@Nullable final AdClickListener adClickListener) {
        mView.removeAllViews();
        ViewGroup adView = (ViewGroup) LayoutInflater.from(mView.getContext())
                .inflate(R.layout.zcool_module_ad_splash_ad_view, mView, false);
        SimpleDraweeView draweeView = (SimpleDraweeView) ViewUtil.findViewById(adView, R.id.simple_drawee_view);
        DraweeViewHelper.setImageURI(draweeView, mAdSplash.displayImg, 2048, 2048);

        AdCountDownTextView countDown = (AdCountDownTextView) ViewUtil.findViewById(adView, R.id.ad_countdown_text);
        // Fires when the countdown ends or the countdown is tapped, reported as onAdClick(true,
        // null); the countdown view calls it at most once.
        countDown.start(mAdSplash.displayTime, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (adClickListener != null) {
                    adClickListener.onAdClick(true, null);
                }
            }
        });
        // A tap on the ad body is forwarded as onAdClick(false, displayUrl) only when displayUrl
        // is non-empty; otherwise the tap does nothing.
        ViewUtil.onClick(adView, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (!TextUtils.isEmpty(mAdSplash.displayUrl)) {
                    if (adClickListener != null) {
                        adClickListener.onAdClick(false, mAdSplash.displayUrl);
                    }
                }
            }
        });
        mView.addView(adView);

        // Each show() call queues one impression request.
        startPvRequest(mAdSplash);
    }

    public interface AdClickListener {
        void onAdClick(boolean isOut, String clickAndUrl);
    }

    // reports the ad impression to its monitor url
    private static void startPvRequest(final TrustedAdOpenScreen adSplash) {
        sRequestQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response is closed at once since only the request matters; any failure
                    // is printed and dropped, with no retry.
                    OkHttpManager.getInstance().getDefaultOkHttpClient()
                            .newCall(new Request.Builder().url(adSplash.monitorViewUrl).get().build())
                            .execute().close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
