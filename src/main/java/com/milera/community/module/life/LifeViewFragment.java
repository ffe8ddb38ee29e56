/*
 * Shows the life screen: a top bar with back and upload buttons above a two-page pager, with tabs
 * for followed people and for all life items. The fragment builds its Content when the view proxy
 * reports a successful init, closing any earlier Content, and closes it again in onDestroyView.
 * View data updates go from the proxy through onUpdateContentViewIfChanged into Content, which
 * fills the pager adapter. Reattach requests, from the host or from a tab reselect, are passed on
 * to whichever page is current.
 */
package com.milera.community.module.life;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.life.all.LifeAllViewFragment;
import com.milera.community.module.life.follow.LifeFollowViewFragment;
import com.milera.community.module.life.lifeupload.LifeUploadStarterHelper;
import com.milera.community.widget.FixTabLayout;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

@Deprecated
public class LifeViewFragment extends BaseViewFragment<LifeViewProxy> implements LifeView, ReattachFragment {

    public static LifeViewFragment newInstance() {
        Bundle args = new Bundle();
        LifeViewFragment fragment = new LifeViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private Content mContent;

    @Override
    protected LifeViewProxy newDefaultViewProxy() {
        return new LifeViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup rootView, @NonNull DynamicViewData viewData) {
        // Closes any earlier Content before replacing it, so the old Content's adapter is cleared
        // before a new one is built.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, rootView, (LifeViewProxy.ViewData) viewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops Content along with the view; with mContent null, later update and reattach calls
        // do nothing.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        LifeViewProxy viewProxy = getDefaultViewProxy();
        // With no proxy, or no view data yet, there is nothing to compare, so the call returns
        // unchanged.
        if (viewProxy == null) {
            return;
        }
        LifeViewProxy.ViewData viewData = (LifeViewProxy.ViewData) viewProxy.getDynamicViewData();
        if (mContent != null && viewData != null) {
            mContent.compareAndSetViewData(viewData);
        }
    }

    @Override
    public void onReattach() {
        if (mContent != null) {
            // Forwards to the page that is currently shown, if that page supports reattach.
            mContent.mDataAdapter.reattachCurrentPrimaryFragment();
        }
    }

    /**
     * Owns the inflated views and the pager adapter for one successful init, and close clears the
     * adapter.
     */
    private class Content extends CompareViewDataContentViewHelper<LifeViewProxy.ViewData> {

        private final View mActionBack;
        private final View mActionMore;

        private final FixTabLayout mTopTabLayout;
        private final ViewPager mPager;

        private final DataAdapter mDataAdapter;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup rootView, LifeViewProxy.ViewData viewData) {
            super(activity, inflater, rootView, R.layout.zcool_module_life_view, viewData);
            View topbar = ViewUtil.findViewById(mRootView, R.id.top_bar);
            mActionBack = ViewUtil.findViewById(topbar, R.id.action_back);
            mActionMore = ViewUtil.findViewById(topbar, R.id.action_more);
            mTopTabLayout = (FixTabLayout) ViewUtil.findViewById(topbar, R.id.top_tab_layout);
            mPager = (ViewPager) ViewUtil.findViewById(mRootView, R.id.pager);
            ViewUtil.onClick(mActionBack, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    LifeViewFragment.this.requestFinishActivity();
                }
            });
            ViewUtil.onClick(mActionMore, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The fragment may be detached by the time the click arrives, so a null
                    // activity only logs and no upload flow starts.
                    FragmentActivity activity = LifeViewFragment.this.getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    LifeUploadStarterHelper.start(activity);
                }
            });
            mDataAdapter = new DataAdapter();
            mPager.setAdapter(mDataAdapter);
            // Tabs take their titles from the adapter's page titles, so they appear only after
            // updateDataIfChanged has filled mItems.
            mTopTabLayout.setupWithViewPager(mPager);
            mTopTabLayout.addOnTabSelectedListener(new FixTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(FixTabLayout.Tab tab) {

                }

                @Override
                public void onTabUnselected(FixTabLayout.Tab tab) {

                }

                // Reselecting the current tab asks its page to reattach.
                @Override
                public void onTabReselected(FixTabLayout.Tab tab) {
                    mDataAdapter.reattachCurrentPrimaryFragment();
                }
            });
            // Fills the adapter right away with the initial view data; later changes arrive
            // through onViewDataChanged.
            fillContentInternal();
        }

        @Override
        protected void onViewDataChanged() {
            fillContentInternal();
        }

        private void fillContentInternal() {
            mDataAdapter.updateDataIfChanged();
        }

        @Override
        public void close() throws IOException {
            super.close();
            // Clearing the adapter after the superclass close sets the page count to zero, so the
            // pager drops its pages.
            mDataAdapter.clear();
        }

        private class DataAdapter extends FragmentPagerAdapter {

            /**
             * Page titles. A null value means zero pages, both before the first fill and after
             * clear.
             */
            private List<String> mItems;
            /**
             * The last page the pager marked as primary, used as the target for reattach.
             */
            private Fragment mCurrentPrimaryItem;

            public DataAdapter() {
                super(LifeViewFragment.this.getChildFragmentManager());
            }

            public void reattachCurrentPrimaryFragment() {
                if (mCurrentPrimaryItem instanceof ReattachFragment) {
                    ((ReattachFragment) mCurrentPrimaryItem).onReattach();
                }
            }

            private void clear() {
                mItems = null;
                notifyDataSetChanged();
            }

            /**
             * Fills the titles only while they are unset, so repeated view data changes do not
             * rebuild the pages; the view data itself is not read here.
             */
            public void updateDataIfChanged() {
                boolean recreateTab = false;
                if (mItems == null) {
                    mItems = Arrays.asList(
                            "关注的人",
                            "全部生活"
                    );
                    notifyDataSetChanged();
                    recreateTab = true;
                }
                if (recreateTab) {
                    Timber.v("found flag recreateTab, delay update tab layout current select tab");
                    // Posting to the UI thread lets the tab layout rebuild its tabs from the
                    // adapter change before it animates to the selected tab.
                    Threads.postUi(new Runnable() {
                        @Override
                        public void run() {
                            mTopTabLayout.animateToCurrentTab();
                        }
                    });
                }
            }

            @Override
            public Fragment getItem(int position) {
                // Position order must match mItems: 0 is the followed feed and 1 is all life, and
                // any other position throws IllegalAccessError.
                switch (position) {
                    case 0:
                        return LifeFollowViewFragment.newInstance();
                    case 1:
                        return LifeAllViewFragment.newInstance();
                    default:
                        throw new IllegalAccessError("unknown position " + position);
                }
            }

            @Override
            public int getCount() {
                return mItems == null ? 0 : mItems.size();
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                mCurrentPrimaryItem = (Fragment) object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The pager calls this only for positions below getCount, so mItems is non-null
                // here.
                return mItems.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // Reports every page as unchanged, so notifyDataSetChanged keeps the existing page
                // fragments instead of recreating them.
                return POSITION_UNCHANGED;
            }
        }
    }
}
