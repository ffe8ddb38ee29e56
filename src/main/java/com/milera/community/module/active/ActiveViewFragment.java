/*
 * Builds the active screen as a tab strip over a pager of five child fragments. The fragment owns
 * at most one Content at a time. A Content is created when the base class reports a successful
 * init, and it is closed when replaced or when the view is destroyed. Content wires the back
 * button, the FixTabLayout and a FragmentPagerAdapter whose page list is filled on the first fill
 * only. Reattach requests come from the host through onReattach or from reselecting the current
 * tab. They are forwarded to the page the pager last set as primary, if that page implements
 * ReattachFragment.
 */
package com.milera.community.module.active;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.active.event.ActiveEventViewFragment;
import com.milera.community.module.active.main.ActiveMainViewFragment;
import com.milera.community.module.active.offline.ActiveOfflineViewFragment;
import com.milera.community.module.active.online.ActiveOnlineViewFragment;
import com.milera.community.module.active.special.ActiveSpecialViewFragment;
import com.milera.community.widget.FixTabLayout;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.IOException;

public class ActiveViewFragment extends BaseViewFragment<ActiveViewProxy> implements ActiveView, ReattachFragment {

    /**
     * Sets an empty arguments bundle; the fragment takes no parameters.
     */
    public static ActiveViewFragment newInstance() {
        Bundle args = new Bundle();
        ActiveViewFragment fragment = new ActiveViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ActiveViewProxy newDefaultViewProxy() {
        return new ActiveViewProxy(this);
    }

    /**
     * Null until init succeeds and again after onDestroyView; each method that dereferences it
     * checks it first.
     */
    @Nullable
    private Content mContent;

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup rootParent, @NonNull DynamicViewData dynamicViewData) {
        // A previous Content is closed first, which empties its pager adapter, before the new one
        // replaces it.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, rootParent, (ActiveViewProxy.ViewData) dynamicViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing empties the adapter; nulling the field turns later onReattach and update calls
        // into no-ops until a new Content is built.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        // Returns early when the proxy is gone; the current view data is handed to Content only
        // when both exist.
        ActiveViewProxy defaultViewProxy = getDefaultViewProxy();
        if (defaultViewProxy == null) {
            return;
        }
        ActiveViewProxy.ViewData viewData = (ActiveViewProxy.ViewData) defaultViewProxy.getDynamicViewData();
        if (mContent != null && viewData != null) {
            mContent.compareAndSetViewData(viewData);
        }
    }

    @Override
    public void onReattach() {
        if (mContent != null) {
            // Forwards to the page the pager last marked primary, if there is one.
            mContent.mDataAdapter.reattachCurrentPrimaryFragment();
        }
    }

    /**
     * Holds the views of one inflated layout and the pager adapter; built once per successful init
     * and closed by the outer fragment.
     */
    private class Content extends CompareViewDataContentViewHelper<ActiveViewProxy.ViewData> {

        private final View mActionBack;
        private final FixTabLayout mTopTabLayout;
        private final ViewPager mPager;
        private final DataAdapter mDataAdapter;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup rootParent, ActiveViewProxy.ViewData viewData) {
            // The superclass receives the layout id and the initial view data; mRootView, used
            // below, comes from it.
            super(activity, inflater, rootParent, R.layout.zcool_module_active_view, viewData);

            View topBar = ViewUtil.findViewById(mRootView, R.id.top_bar);
            mActionBack = ViewUtil.findViewById(topBar, R.id.action_back);
            mTopTabLayout = (FixTabLayout) ViewUtil.findViewById(topBar, R.id.top_tab_layout);
            mPager = (ViewPager) ViewUtil.findViewById(mRootView, R.id.pager);

            ViewUtil.onClick(mActionBack, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The back button asks the host to finish the activity.
                    requestFinishActivity();
                }
            });

            // The adapter is attached before setupWithViewPager, so the tab layout is linked to a
            // pager that already has an adapter; it reports zero pages until fillContentInternal
            // runs.
            mDataAdapter = new DataAdapter();
            mPager.setAdapter(mDataAdapter);
            mTopTabLayout.setupWithViewPager(mPager);
            mTopTabLayout.addOnTabSelectedListener(new FixTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(FixTabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(FixTabLayout.Tab tab) {
                }

                // Tapping the already selected tab counts as a reattach of the current page;
                // select and unselect need no action.
                @Override
                public void onTabReselected(FixTabLayout.Tab tab) {
                    mDataAdapter.reattachCurrentPrimaryFragment();
                }
            });

            // Fills the pager last, after every listener is registered.
            fillContentInternal();
        }

        @Override
        protected void onViewDataChanged() {
            // Later view data changes reach only updateDataIfChanged, which does nothing once the
            // page list is set.
            fillContentInternal();
        }

        private void fillContentInternal() {
            mDataAdapter.updateDataIfChanged();
        }

        /**
         * The base close runs first, then the adapter drops its list so getCount returns 0.
         */
        @Override
        public void close() throws IOException {
            super.close();
            mDataAdapter.clear();
        }

        /**
         * Serves the five pages from the child fragment manager; each ITEM_ constant is both a
         * pager position and an index into ITEMS_TITLE.
         */
        private class DataAdapter extends FragmentPagerAdapter {

            private static final int ITEM_MAIN = 0;
            private static final int ITEM_EVENT = 1;
            private static final int ITEM_SPECIAL = 2;
            private static final int ITEM_ONLINE = 3;
            private static final int ITEM_OFFLINE = 4;

            /**
             * Five tab titles, one per ITEM_ index in the same order; this array itself becomes
             * mItems.
             */
            private final String[] ITEMS_TITLE = new String[]{
                    "最新活动",
                    "设计大赛",
                    "专题策划",
                    "线上活动",
                    "线下活动"
            };

            /**
             * Null means no pages: getCount returns 0 and getPageTitle must not be called.
             */
            private String[] mItems;
            /**
             * Last object passed to setPrimaryItem, or null before the pager picks one.
             */
            private Fragment mCurrentPrimaryItem;

            public DataAdapter() {
                super(getChildFragmentManager());
            }

            public void reattachCurrentPrimaryFragment() {
                // A null primary and pages that do not implement ReattachFragment are ignored.
                if (mCurrentPrimaryItem instanceof ReattachFragment) {
                    ((ReattachFragment) mCurrentPrimaryItem).onReattach();
                }
            }

            /**
             * Called from close; afterwards the pager reports no pages.
             */
            private void clear() {
                mItems = null;
                notifyDataSetChanged();
            }

            /**
             * Acts only while no list is set, so the first call publishes all five pages and later
             * calls change nothing.
             */
            public void updateDataIfChanged() {
                if (mItems == null) {
                    mItems = ITEMS_TITLE;
                    notifyDataSetChanged();

                    // Posted to the UI queue instead of called inline, so the indicator animates
                    // after the current pass has handled the data change.
                    Threads.postUi(new Runnable() {
                        @Override
                        public void run() {
                            mTopTabLayout.animateToCurrentTab();
                        }
                    });
                }
            }

            /**
             * FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
             * the position, so each call builds a new page.
             */
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case ITEM_MAIN:
                        return ActiveMainViewFragment.newInstance();
                    case ITEM_EVENT:
                        return ActiveEventViewFragment.newInstance();
                    case ITEM_SPECIAL:
                        return ActiveSpecialViewFragment.newInstance();
                    case ITEM_ONLINE:
                        return ActiveOnlineViewFragment.newInstance();
                    case ITEM_OFFLINE:
                        return ActiveOfflineViewFragment.newInstance();
                    default:
                        // With five titles, positions 0 to 4 cover every page; any other position
                        // throws.
                        throw new IllegalAccessError("unknown position " + position);
                }
            }

            @Override
            public int getCount() {
                // Zero while mItems is null, otherwise five.
                if (mItems == null) {
                    return 0;
                }
                return mItems.length;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // Records the fragment the pager treats as current, for reattach forwarding.
                super.setPrimaryItem(container, position, object);
                mCurrentPrimaryItem = (Fragment) object;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Every page reports its position as unchanged, so notifyDataSetChanged does not
                // ask the pager to move or recreate an existing page fragment.
                return POSITION_UNCHANGED;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Indexes mItems directly, so it relies on being called only while the list is set
                // and the position is below its length.
                return mItems[position];
            }

        }

    }

}
