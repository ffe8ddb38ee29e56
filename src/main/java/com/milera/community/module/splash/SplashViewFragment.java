/*
 * Hosts the splash screen. Once initial data arrives, it builds a base layout. The proxy then asks
 * it to show either a swipeable set of intro images or an opening-screen ad, and each is mounted
 * as its own content helper over that base root. Showing either one first closes both current
 * helpers. Each helper counts itself as aborted once the matching field no longer points at it, so
 * late clicks or ad callbacks from a replaced helper are ignored. Page clicks and the end of the
 * ad go back to the proxy, which decides when to call directToMain; that call launches the main
 * activity or, if the fragment is not resumed, defers it with a flag.
 */
package com.milera.community.module.splash;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.entity.trusted.TrustedAdOpenScreen;
import com.milera.community.lang.LinkHelper;
import com.milera.community.manager.NavManager;
import com.milera.community.module.ad.SplashAdLoader;
import com.milera.community.module.ad.SplashAdView;
import com.milera.community.module.main.MainActivity;
import com.milera.community.widget.SimpleIndicatorViewPager;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.IOException;

import timber.log.Timber;

public class SplashViewFragment extends BaseViewFragment<SplashViewProxy> implements SplashView {
    /**
     * The arguments bundle stays empty because the fragment takes no parameters.
     */
    public static SplashViewFragment newInstance() {
        Bundle args = new Bundle();
        SplashViewFragment fragment = new SplashViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SplashViewProxy newDefaultViewProxy() {
        return new SplashViewProxy(this);
    }

    /**
     * The base content is inflated from the splash layout. It ignores view data changes because
     * what is shown is chosen by the proxy calling showNav or showSplashAd.
     */
    private class Content extends CompareViewDataContentViewHelper<SplashViewProxy.ViewData> {
        public Content(Activity activity, LayoutInflater inflater, ViewGroup rootView, SplashViewProxy.ViewData viewData) {
            super(activity, inflater, rootView, R.layout.zcool_module_splash_view, viewData);
        }

        @Override
        protected void onViewDataChanged() {
            // do nothing
        }
    }

    /**
     * The root content helper is set after a successful init. Both create methods return null
     * while it is null or aborted, so nothing can be shown before init.
     */
    private Content mContent;

    @Override
    protected void showInitLoadingContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup rootView) {
        // do nothing
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup rootView, @NonNull DynamicViewData viewData) {
        // The previous content is closed before it is replaced, so a repeated successful init does
        // not leave the old helper attached.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, rootView, (SplashViewProxy.ViewData) viewData);
    }

    @Override
    public void showNav() {
        // Both helpers are closed and their fields cleared before a new one is created. This keeps
        // at most one of nav or ad live and makes the old helper's isAbort return true.
        removeNavContent();
        removeSplashAdContent();
        mNavContent = createNavContent();
    }

    private void removeNavContent() {
        IOUtil.closeQuietly(mNavContent);
        mNavContent = null;
    }

    @Override
    public void showSplashAd() {
        removeNavContent();
        removeSplashAdContent();
        mSplashAdContent = createSplashAdContent();
    }

    /**
     * This is the live intro pager helper, or null. NavContent.isAbort compares itself against
     * this field.
     */
    private NavContent mNavContent;

    private class NavContent extends DynamicFragment.ContentViewHelper {
        private ViewPager mNavPager;

        public NavContent(Activity activity, LayoutInflater inflater, ViewGroup rootView, ViewPager view) {
            super(activity, inflater, rootView, view);
            mNavPager = view;
            mNavPager.setAdapter(new NavPagerAdapter());
            // With zero images the user has nothing to click, so it reports position -1 with count
            // 0, which the proxy treats as the end of the intro.
            if (mNavPager.getAdapter().getCount() <= 0) {
                Timber.e("nav content is empty");
                onNavContentClick(-1, 0);
            }
        }

        @Override
        public boolean isAbort() {
            // A helper that has been replaced, or whose field was cleared, counts as aborted even
            // if its own state is still open.
            return super.isAbort() || (mNavContent != this);
        }

        private class NavPagerAdapter extends PagerAdapter {
            /**
             * These are resource ids from NavManager; a null array yields zero pages.
             */
            private int[] images;

            public NavPagerAdapter() {
                images = NavManager.getInstance().getSplashRes();
            }

            @Override
            public int getCount() {
                return images == null ? 0 : images.length;
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                // Each page is a new full-size ImageView added to the container. destroyItem
                // removes it again, and isViewFromObject relies on the returned object being that
                // same view.
                ImageView view = new ImageView(SplashViewFragment.this.getActivity());
                view.setBackgroundColor(0xffffe300);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setImageResource(images[position]);
                container.addView(view);

                ViewUtil.onClick(view, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // This ignores clicks that arrive after this pager was replaced or closed.
                        if (NavContent.this.isAbort()) {
                            Timber.e("NavContent of this is abort");
                            return;
                        }
                        // Every page click is forwarded with its position and the page count. The
                        // proxy acts only on the last page; for example, with count 3 only
                        // position 2 proceeds.
                        onNavContentClick(position, NavPagerAdapter.this.getCount());
                    }
                });

                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        }
    }

    private NavContent createNavContent() {
        if (mContent == null) {
            Timber.e("mContent is null");
            return null;
        }
        if (mContent.isAbort()) {
            Timber.e("mContent is abort");
            return null;
        }
        // The pager is built in code with its indicator off and sized to fill the root content.
        SimpleIndicatorViewPager view = new SimpleIndicatorViewPager(mContent.mActivity);
        view.setDrawIndicator(false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new NavContent(mContent.mActivity, mContent.mInflater, (ViewGroup) mContent.mRootView, view);
    }

    /**
     * The flag is set when directToMain runs while the fragment is not resumed, and is consumed by
     * onUpdateContentViewIfChanged.
     */
    private boolean mPendingDirectToMainOnResumed;

    @Override
    public void onUpdateContentViewIfChanged() {
        // The flag is cleared before the retry, so navigation happens once. If the fragment is
        // still not resumed, directToMain simply sets the flag again.
        if (mPendingDirectToMainOnResumed) {
            mPendingDirectToMainOnResumed = false;
            directToMain();
        }
    }

    /**
     * This is the live ad helper, or null. SplashAdContent.isAbort compares itself against this
     * field.
     */
    private SplashAdContent mSplashAdContent;

    /**
     * The ad helper starts loading in its constructor. It shows the fetched ad inside its own
     * FrameLayout, or continues straight on when the fetch fails.
     */
    private class SplashAdContent extends DynamicFragment.ContentViewHelper {
        private ViewGroup mAdContentParent;
        private SplashAdLoader mSplashAdLoader;

        public SplashAdContent(Activity activity, LayoutInflater inflater, ViewGroup rootView, ViewGroup adContentParent) {
            super(activity, inflater, rootView, adContentParent);
            mAdContentParent = adContentParent;

            // Loader callbacks can arrive after this helper was replaced. The fail path checks
            // isAbort here, and the success path checks it inside showSplashAdContent.
            mSplashAdLoader = new SplashAdLoader(activity) {
                @Override
                protected void onAdFetchSuccess(@NonNull TrustedAdOpenScreen trustedAdOpenScreen) {
                    Timber.v("onAdFetchSuccess");
                    SplashAdContent.this.showSplashAdContent(trustedAdOpenScreen);
                }

                @Override
                protected void onAdFetchFailUi() {
                    Timber.v("onAdFetchFailUi");
                    if (!SplashAdContent.this.isAbort()) {
                        // A failed fetch skips the ad and continues exactly as if the ad had been
                        // closed.
                        closeSplashAdAndContinue();
                    } else {
                        Timber.e("SplashAdContent of this is abort");
                    }
                }
            };
            mSplashAdLoader.startLoad();
        }

        @Override
        public boolean isAbort() {
            return super.isAbort() || (mSplashAdContent != this);
        }

        private void showSplashAdContent(@NonNull TrustedAdOpenScreen trustedAdOpenScreen) {
            if (isAbort()) {
                Timber.e("is abort");
                return;
            }
            // The ad view is built inside this helper's own FrameLayout, so closing the helper
            // takes the ad with it.
            SplashAdView splashAdView = new SplashAdView(mAdContentParent, trustedAdOpenScreen);
            splashAdView.show(new SplashAdView.AdClickListener() {
                @Override
                public void onAdClick(boolean adOnClickHookInvoked, String addressLocal) {
                    // The ad phase ends and the proxy is told before any link opens. The link is
                    // opened here only when the ad's own click hook did not already handle it.
                    closeSplashAdAndContinue();
                    if (!adOnClickHookInvoked) {
                        LinkHelper.tryOpenLink(addressLocal);
                    }
                }
            });
            ViewCompat.requestApplyInsets(mAdContentParent); // 重新布局左右的inset
        }

        @Override
        public void close() throws IOException {
            // The loader is closed and nulled after the base close, so a second close call skips
            // it.
            super.close();
            if (mSplashAdLoader != null) {
                mSplashAdLoader.close();
                mSplashAdLoader = null;
            }
        }
    }

    /**
     * Ends the ad phase. It does nothing without a live proxy; otherwise it removes the ad helper
     * and lets the proxy decide on navigation.
     */
    private void closeSplashAdAndContinue() {
        SplashViewProxy viewProxy = getDefaultViewProxy();
        if (viewProxy == null) {
            Timber.e("view proxy is null");
            return;
        }
        if (viewProxy.isAbort()) {
            Timber.e("view proxy is abort");
            return;
        }

        removeSplashAdContent();
        viewProxy.onSplashAdContentClose();
    }

    /**
     * This has the same precondition as createNavContent: the root content must exist and not be
     * aborted.
     */
    private SplashAdContent createSplashAdContent() {
        if (mContent == null) {
            Timber.e("mContent is null");
            return null;
        }
        if (mContent.isAbort()) {
            Timber.e("mContent is abort");
            return null;
        }
        // A full-size FrameLayout serves as the parent that the ad view is placed into.
        FrameLayout view = new FrameLayout(mContent.mActivity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new SplashAdContent(mContent.mActivity, mContent.mInflater, (ViewGroup) mContent.mRootView, view);
    }

    private void removeSplashAdContent() {
        IOUtil.closeQuietly(mSplashAdContent);
        mSplashAdContent = null;
    }

    /**
     * Forwards a page click to the proxy unless the proxy is missing or aborted.
     */
    private void onNavContentClick(int position, int count) {
        SplashViewProxy viewProxy = getDefaultViewProxy();
        if (viewProxy == null) {
            Timber.e("view proxy is null");
            return;
        }
        if (viewProxy.isAbort()) {
            Timber.e("view proxy is abort");
            return;
        }

        viewProxy.onNavContentClick(position, count);
    }

    @Override
    public void directToMain() {
        Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        // When the fragment is not resumed, only the flag is recorded, and the launch waits for
        // onUpdateContentViewIfChanged.
        if (!isResumed()) {
            mPendingDirectToMainOnResumed = true;
            return;
        }
        activity.startActivity(MainActivity.startIntent(activity));
        // Finishing removes the splash activity from the back stack, so Back from the main screen
        // does not return here.
        activity.finish();
    }
}
