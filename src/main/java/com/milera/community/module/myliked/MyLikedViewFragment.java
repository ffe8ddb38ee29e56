/*
 * Builds the liked-items screen as a title bar over a tab strip and a pager of three child lists.
 * When the proxy's first view data arrives, showInitSuccessContentView creates a Content, closing
 * any earlier one first. onUpdateContentViewIfChanged later passes fresh view data to that
 * Content's compareAndSetViewData, and Content's onViewDataChanged hook refills the pager. The
 * pager fills its tabs only once the session carries a user, and reselecting a tab asks the
 * visible child page to reattach.
 */
package com.milera.community.module.myliked;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.myliked.all.MyLikedAllViewFragment;
import com.milera.community.module.myliked.article.MyLikedArticleViewFragment;
import com.milera.community.module.myliked.work.MyLikedWorkViewFragment;
import com.milera.community.widget.FixTabLayout;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

public class MyLikedViewFragment extends BaseViewFragment<MyLikedViewProxy> implements MyLikedView {

    public static MyLikedViewFragment newInstance() {
        Bundle args = new Bundle();
        MyLikedViewFragment fragment = new MyLikedViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MyLikedViewProxy newDefaultViewProxy() {
        return new MyLikedViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData viewData) {
        // Any previous Content is closed before a new one replaces it, so one Content at a time
        // owns the inflated views.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, container, (MyLikedViewProxy.ViewData) viewData);
    }

    /**
     * Current content helper; null before the first successful init and again after onDestroyView.
     */
    private Content mContent;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Content is closed and cleared once the view is gone, so later update callbacks see null
        // and skip.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        MyLikedViewProxy viewProxy = getDefaultViewProxy();
        // An update can arrive with no proxy yet; nothing is done then.
        if (viewProxy == null) {
            return;
        }
        MyLikedViewProxy.ViewData newViewData = (MyLikedViewProxy.ViewData) viewProxy.getDynamicViewData();
        // Data is forwarded only when both a built Content and new view data exist, so updates
        // before the view is built or after it is destroyed are ignored.
        if (mContent != null && newViewData != null) {
            mContent.compareAndSetViewData(newViewData);
        }
    }

    /**
     * Holds the inflated views for one view lifetime: the constructor wires the pager adapter to
     * the tab strip, adds a reselect listener and fills the tabs from the initial data.
     */
    private class Content extends CompareViewDataContentViewHelper<MyLikedViewProxy.ViewData> {

        private final LayoutInflater mInflater;
        private final TitleBarImpl mTitleBar;
        private final FixTabLayout mTabLayout;
        private final ViewPager mPager;

        private final DataAdapter mDataAdapter;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, @NonNull MyLikedViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_myobjects_view, viewData);

            mInflater = inflater;

            mTitleBar = new TitleBarImpl(ViewUtil.findViewById(mRootView, R.id.title_bar));
            mTabLayout = ViewUtil.findViewById(mRootView, R.id.tab_layout);
            mPager = ViewUtil.findViewById(mRootView, R.id.pager);

            // The adapter uses this fragment's child fragment manager, so the tab pages are owned
            // by this fragment rather than by the activity.
            mDataAdapter = new DataAdapter(MyLikedViewFragment.this);
            mPager.setAdapter(mDataAdapter);
            mTabLayout.setupWithViewPager(mPager);
            mTabLayout.addOnTabSelectedListener(new FixTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(FixTabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(FixTabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(FixTabLayout.Tab tab) {
                    // Selecting or unselecting a tab needs no work here; only tapping the tab
                    // already selected forwards to the visible page, and the all-items page reacts
                    // by jumping to the top and reloading its first page.
                    mDataAdapter.reattachCurrentPrimaryFragment();
                }
            });

            // Initial fill; onViewDataChanged repeats it for later data.
            fillContentInternal();
        }

        @Override
        protected void onViewDataChanged() {
            fillContentInternal();
        }

        private void fillContentInternal() {
            mDataAdapter.updateData();
        }

        /**
         * Maps pager positions to tab ids through mItems, so position 1 resolves to
         * TAB_MY_LIKED_WORK for its page, title and item id; until updateData runs, mItems is null
         * and the pager has zero pages.
         */
        private class DataAdapter extends FragmentPagerAdapter {

            /**
             * Tab ids double as switch keys in getItem, keys into TAB_TITLE and item ids.
             */
            private static final int TAB_MY_LIKED_ALL = 0;
            private static final int TAB_MY_LIKED_WORK = 1;
            private static final int TAB_MY_LIKED_ARTICLE = 2;

            /**
             * Title lookup by tab id, filled once in the constructor; position 2 yields the title
             * stored under TAB_MY_LIKED_ARTICLE.
             */
            private final SparseArrayCompat<String> TAB_TITLE = new SparseArrayCompat<>();
            private TrustedUser mUser;
            private int[] mItems;
            /**
             * Last fragment the pager made primary, recorded in setPrimaryItem so a tab reselect
             * can reach the visible page.
             */
            private Fragment mCurrentPrimaryItem;

            public DataAdapter(Fragment fragment) {
                super(fragment.getChildFragmentManager());
                TAB_TITLE.put(TAB_MY_LIKED_ALL, "全部");
                TAB_TITLE.put(TAB_MY_LIKED_WORK, "作品");
                TAB_TITLE.put(TAB_MY_LIKED_ARTICLE, "文章");
            }

            public void reattachCurrentPrimaryFragment() {
                // Only pages implementing ReattachFragment react; other pages, or null before any
                // page became primary, are skipped.
                if (mCurrentPrimaryItem instanceof ReattachFragment) {
                    ((ReattachFragment) mCurrentPrimaryItem).onReattach();
                }
            }

            private void clear() {
                mItems = null;
                notifyDataSetChanged();
            }

            /**
             * Fills the three tabs only once the session in the current view data has a user; with
             * no user it returns early and leaves the pager as it was.
             */
            public void updateData() {
                TrustedUser tmpUser = ((MyLikedViewProxy.ViewData) mViewData).session.user;
                if (tmpUser == null) {
                    return;
                }
                mUser = tmpUser;
                mItems = new int[]{TAB_MY_LIKED_ALL, TAB_MY_LIKED_WORK, TAB_MY_LIKED_ARTICLE};
                notifyDataSetChanged();
                // The reselect is deferred through Threads.postUi rather than run inline, and then
                // re-selects whichever tab is selected at that moment; a null tab, when none is
                // selected, is skipped.
                Threads.postUi(new Runnable() {
                    @Override
                    public void run() {
                        FixTabLayout.Tab tab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
                        if (tab != null) {
                            tab.select();
                        }
                    }
                });
            }

            @Override
            public Fragment getItem(int position) {
                // mItems must be set before the pager asks for a page; an id other than the three
                // constants throws.
                switch (mItems[position]) {
                    case TAB_MY_LIKED_ALL:
                        return MyLikedAllViewFragment.newInstance();

                    case TAB_MY_LIKED_WORK:
                        return MyLikedWorkViewFragment.newInstance();

                    case TAB_MY_LIKED_ARTICLE:
                        return MyLikedArticleViewFragment.newInstance();

                    default:
                        throw new IllegalArgumentException("unknown tab " + mItems[position] + ", position:" + position);
                }
            }

            @Override
            public int getCount() {
                // Zero pages while mItems is null keeps the pager from calling getItem, getItemId
                // or getPageTitle before updateData.
                return mItems == null ? 0 : mItems.length;
            }

            @Override
            public long getItemId(int position) {
                // Item ids are the tab ids, so FragmentPagerAdapter tags each page fragment by its
                // tab; with the fixed order here id and position match, 0 to 2.
                return mItems[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLE.get(mItems[position]);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager destroy and re-instantiate every page on each
                // notifyDataSetChanged, so a refill rebuilds all three pages.
                return PagerAdapter.POSITION_NONE;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // The cast holds because getItem only ever returns Fragment instances.
                mCurrentPrimaryItem = (Fragment) object;
            }
        }

        private class TitleBarImpl extends TitleBar {

            public TitleBarImpl(View titleBar) {
                super(titleBar);
                // Fixed title; the back button asks the host fragment to finish its activity.
                titleText.setText("我赞过的");
                ViewUtil.onClick(back, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        MyLikedViewFragment.this.requestFinishActivity();
                    }
                });
            }
        }
    }
}
