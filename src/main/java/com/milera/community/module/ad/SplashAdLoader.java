/*
 * Loads the open-screen ad for a splash screen. It requests the ad over the API on the io
 * scheduler and checks the response on the main thread. A valid ad is stored in mAdSplash, and a
 * task posted through Threads.postBackground prefetches its image into Fresco's bitmap cache
 * before onAdFetchSuccess is called. Failures, from a nonzero response code to a failed prefetch,
 * are reported through onAdFetchFailUi. Clearing mAdSplash, on success or in close(), makes
 * isAbort() true, so late callbacks deliver nothing.
 */
package com.milera.community.module.ad;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedAdOpenScreen;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.lang.WeakAbortSignal;
import com.milera.inkstone.thread.Threads;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.IOException;

import timber.log.Timber;

/**
 * Subclasses supply the two result hooks; the superclass is built from the activity and carries
 * the abort flag that close() sets.
 */
public abstract class SplashAdLoader extends WeakAbortSignal implements Closeable {
    private final DisposableHolder mRequestHolder = new DisposableHolder();

    /**
     * Ad that passed validation and awaits its image prefetch; null means nothing is pending.
     */
    private TrustedAdOpenScreen mAdSplash;

    public SplashAdLoader(@NonNull Activity activity) {
        super(activity);
    }

    protected abstract void onAdFetchSuccess(@NonNull TrustedAdOpenScreen ad);
    protected abstract void onAdFetchFailUi();

    public void startLoad() {
        mRequestHolder.set(ApiManager.getInstance().getApi().getAdOpenScreen()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedAdOpenScreen>>() {
                    @Override
                    public void accept(TrustedResponse<TrustedAdOpenScreen> trustedResponse) throws Exception {
                        // Only code 0 with a body is accepted; code 0 with null data still fails.
                        if (trustedResponse.code != 0
                                || trustedResponse.data == null) {
                            onAdFetchFail();
                            return;
                        }

                        startPrefetchAdImage(trustedResponse.data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error from the request stream is reported the same way as a rejected
                        // response.
                        throwable.printStackTrace();
                        onAdFetchFail();
                    }
                }));
    }

    @Override
    public void close() throws IOException {
        // Clearing the pending ad first makes isAbort() true at once, so a prefetch result already
        // posted to the UI finds nothing to deliver.
        mAdSplash = null;
        mRequestHolder.clear();
        setAbort();
    }

    /**
     * Hands onAdFetchFailUi to Threads.runOnUi rather than calling it directly; it is reached from
     * the response handlers and from the prefetch failure path.
     */
    private void onAdFetchFail() {
        Threads.runOnUi(new Runnable() {
            @Override
            public void run() {
                onAdFetchFailUi();
            }
        });
    }

    /**
     * Rejects an ad that cannot be shown: displayTime 0 or an empty displayImg throws
     * IllegalArgumentException, which the catch turns into a failure report, as it does for
     * anything prefetchAdImage throws.
     */
    private void startPrefetchAdImage(@NonNull TrustedAdOpenScreen ad) {
        try {
            if (ad.displayTime <= 0) {
                throw new IllegalArgumentException("display time <= 0, " + ad.displayTime);
            }
            if (TextUtils.isEmpty(ad.displayImg)) {
                throw new IllegalArgumentException("display image is empty, " + ad.displayImg);
            }

            prefetchAdImage(ad);
        } catch (Throwable e) {
            e.printStackTrace();

            onAdFetchFail();
        }
    }

    private void prefetchAdImage(@NonNull TrustedAdOpenScreen ad) {
        Timber.v("prefetchAdImage");

        // Set before the task is posted, because the task reads displayImg from this field.
        mAdSplash = ad;
        Threads.postBackground(new SafeSplashAdLoader(this));
    }

    /**
     * Hands the ad over only once: mAdSplash is cleared before onAdFetchSuccess, so a second call
     * sees isAbort() true and returns.
     */
    private void onAdImagePrefetchFinished() {
        Timber.v("onAdImagePrefetchFinished");

        TrustedAdOpenScreen ad = mAdSplash;
        if (ad == null
                || isAbort()) {
            return;
        }

        mAdSplash = null;

        onAdFetchSuccess(ad);
    }

    // no pending ad also counts as aborted
    @Override
    public boolean isAbort() {
        // So onAdImagePrefetchFinished returns early after close() or after a success consumed the
        // ad, even while the superclass flag is still clear.
        return mAdSplash == null
                || super.isAbort();
    }

    /**
     * Prefetch task built with the loader as its signal object; getSplashAdLoader returns null
     * once this task reports abort, so each step rechecks before touching the loader.
     */
    private static final class SafeSplashAdLoader extends WeakAbortSignal implements Runnable {
        public SafeSplashAdLoader(SplashAdLoader splashAdLoader) {
            super(splashAdLoader);
        }

        private SplashAdLoader getSplashAdLoader() {
            SplashAdLoader ret = (SplashAdLoader) super.getObject();
            if (isAbort()) {
                ret = null;
            }
            return ret;
        }

        private String getImageUrl() {
            SplashAdLoader splashAdLoader = getSplashAdLoader();
            if (splashAdLoader != null) {
                return splashAdLoader.mAdSplash.displayImg;
            }
            return null;
        }

        @Override
        public void run() {
            try {
                if (isAbort()) {
                    return;
                }

                String imageUrl = getImageUrl();
                if (imageUrl == null) {
                    return;
                }

                // CallerThreadExecutor runs the subscriber on the thread that delivers the result,
                // so both outcomes are forwarded through Threads.runOnUi below.
                Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(imageUrl), null)
                        .subscribe(new BaseDataSubscriber<Void>() {
                            @Override
                            protected void onNewResultImpl(DataSource<Void> dataSource) {
                                onImageFetched();
                            }

                            @Override
                            protected void onFailureImpl(DataSource<Void> dataSource) {
                                onImageFetchedFail();
                            }
                        }, CallerThreadExecutor.getInstance());
            } catch (Throwable e) {
                // Any exception while starting the prefetch counts as a failed fetch.
                e.printStackTrace();

                onImageFetchedFail();
            }
        }

        /**
         * Set before the abort check, so the failure is forwarded at most once per task, and a
         * call made while aborted still uses up that chance.
         */
        private boolean mCalledFail;
        private synchronized void onImageFetchedFail() {
            Timber.v("onImageFetchedFail");

            if (mCalledFail) {
                return;
            }

            mCalledFail = true;

            if (isAbort()) {
                return;
            }

            Timber.v("onImageFetchedFail");

            Threads.runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Looked up again on the UI thread, since the loader may have been aborted
                    // between posting and running.
                    SplashAdLoader splashAdLoader = getSplashAdLoader();
                    if (splashAdLoader != null) {
                        splashAdLoader.onAdFetchFail();
                    }
                }
            });
        }

        /**
         * Same once-only guard as mCalledFail, for the success path.
         */
        private boolean mCalledFetch;
        private synchronized void onImageFetched() {
            Timber.v("onImageFetched");

            if (mCalledFetch) {
                return;
            }

            mCalledFetch = true;

            if (isAbort()) {
                return;
            }

            Timber.d("onImageFetched");

            Threads.runOnUi(new Runnable() {
                @Override
                public void run() {
                    SplashAdLoader splashAdLoader = getSplashAdLoader();
                    if (splashAdLoader != null) {
                        splashAdLoader.onAdImagePrefetchFinished();
                    }
                }
            });
        }
    }
}
