/*
 * Builds a two-tab pager screen: a back button and a tab strip above a ViewPager whose pages are a
 * work top-list fragment and an article top-list fragment. Each successful init closes any
 * previous Content holder and builds a new one from the proxy's view data. Later proxy updates are
 * handed to that holder through compareAndSetViewData. The pages only appear once the adapter's
 * title array is filled. Re-selecting the current tab, or an external onReattach call, forwards
 * onReattach to the page currently shown. Content is closed and dropped together with the view.
 */
package com.milera.community.module.toplist_v2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.toplist_v2.article.TopListArticleViewFragment;
import com.milera.community.module.toplist_v2.work.TopListWorkViewFragment;
import com.milera.community.widget.FixTabLayout;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.IOException;

@Deprecated
public class TopListViewFragment extends BaseViewFragment<TopListViewProxy> implements TopListView, ReattachFragment {
    
    private Content mContent;
    
    public static TopListViewFragment newInstance() {
        Bundle args = new Bundle();
        TopListViewFragment fragment = new TopListViewFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    protected TopListViewProxy newDefaultViewProxy() {
        return new TopListViewProxy(this);
    }
    
    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity,
                                              @NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup container,
                                              @NonNull DynamicViewData viewData) {
        // Without this, a repeated init would leave the previous holder open; closing it clears
        // its pager adapter before a new layout is inflated.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, container, (TopListViewProxy.ViewData) viewData);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling after close keeps onUpdateContentViewIfChanged and onReattach away from a holder
        // whose views are gone.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }
    
    @Override
    public void onUpdateContentViewIfChanged() {
        // The proxy may be null, in which case there is nothing to compare against.
        TopListViewProxy viewProxy = getDefaultViewProxy();
        if (viewProxy == null) {
            return;
        }
        TopListViewProxy.ViewData viewData = (TopListViewProxy.ViewData) viewProxy.getDynamicViewData();
        
        // Updates that arrive while no Content exists, or that carry no view data, are ignored.
        if (mContent != null && viewData != null) {
            mContent.compareAndSetViewData(viewData);
        }
    }
    
    @Override
    public void onReattach() {
        if (mContent != null) {
            // Delegates to whichever page the pager last made primary; nothing happens if that
            // page does not implement ReattachFragment.
            mContent.mDataAdapter.reattachCurrentPrimaryFragment();
        }
    }
    
    /**
     * Owns the inflated layout, tab strip, pager and adapter for one view lifetime; it must be
     * closed when replaced or when the view is destroyed so that the adapter is cleared.
     */
    private class Content
        extends CompareViewDataContentViewHelper<TopListViewProxy.ViewData> {
        
        private final View mActionBack;
        private final FixTabLayout mTopTabLayout;
        
        private final ViewPager mPager;
        private final DataAdapter mDataAdapter;
        
        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, TopListViewProxy.ViewData initData) {
            // mRootView must be set by the superclass constructor, because the lookups below read
            // it right after this call.
            super(activity, inflater, container, R.layout.zcool_module_toplist_v2_view, initData);
            
            View topBar = ViewUtil.findViewById(mRootView, R.id.top_bar);
            mActionBack = ViewUtil.findViewById(topBar, R.id.action_back);
            mTopTabLayout = ViewUtil.findViewById(topBar, R.id.top_tab_layout);
            mPager = ViewUtil.findViewById(mRootView, R.id.pager);
    
            ViewUtil.onClick(mActionBack, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    requestFinishActivity();
                }
            });
            
            // The adapter starts with no titles, so the pager shows zero pages until
            // fillContentInternal fills it at the end of this constructor.
            mDataAdapter = new DataAdapter();
    
            mPager.setAdapter(mDataAdapter);
    
            mTopTabLayout.setupWithViewPager(mPager);
            mTopTabLayout.addOnTabSelectedListener(new FixTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(FixTabLayout.Tab p1) {
                }
                
                @Override
                public void onTabUnselected(FixTabLayout.Tab p1) {
                }
                
                @Override
                public void onTabReselected(FixTabLayout.Tab p1) {
                    // Tapping the tab that is already selected asks the visible page to reattach;
                    // for the article page, that scrolls to the top and reloads the first page.
                    mDataAdapter.reattachCurrentPrimaryFragment();
                }
            });
            
            // Called last because updateDataIfChanged posts animateToCurrentTab on mTopTabLayout,
            // which is wired to the pager above.
            fillContentInternal();
        }
    
        @Override
        protected void onViewDataChanged() {
            // Every view data change goes through the same fill path; the titles are set only on
            // the first fill, so later changes leave the pages as they are.
            fillContentInternal();
        }
        
        private void fillContentInternal() {
            mDataAdapter.updateDataIfChanged();
        }
    
        @Override
        public void close() throws IOException {
            super.close();
            // Dropping the titles makes getCount return 0 for this adapter.
            mDataAdapter.clear();
        }
        
        /**
         * Fragment pager over a fixed set of titles. mItems is null until the first fill and again
         * after clear, and its length is the page count. Positions map to fragments through the
         * two index constants.
         */
        private class DataAdapter extends FragmentPagerAdapter {
            
            private static final int ITEM_WORK_LIST = 0;
            private static final int ITEM_ARTICLE_LIST = 1;
            /**
             * Only ever null or ITEMS_TITLE, so the page count is 0 or 2.
             */
            private String[] mItems;
            private final String[] ITEMS_TITLE = new String[] {"作品", "文章"};
            
            public DataAdapter() {
                // The child fragment manager ties the page fragments to this fragment's lifecycle
                // rather than to the activity's.
                super(getChildFragmentManager());
            }

            public void reattachCurrentPrimaryFragment() {
                // mCurrentPrimaryItem is null until the pager first calls setPrimaryItem; then the
                // instanceof check fails and nothing happens.
                if (mCurrentPrimaryItem instanceof ReattachFragment) {
                    ((ReattachFragment) mCurrentPrimaryItem).onReattach();
                }
            }
            
            private void clear() {
                // ViewPager requires notifyDataSetChanged whenever getCount changes; otherwise it
                // throws on its next layout.
                mItems = null;
                notifyDataSetChanged();
            }
            
            public void updateDataIfChanged() {
                // Only the first call after construction or clear does anything: mItems null moves
                // the count from 0 to 2, and later calls see a non-null array and return.
                if (mItems == null) {
                    mItems = ITEMS_TITLE;
                    notifyDataSetChanged();
                    
                    // Posted so that the tab indicator is animated on a later UI pass, after the
                    // current change notification has been handled.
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
                // Position 0 builds the work list and position 1 the article list;
                // FragmentPagerAdapter calls this only when it holds no fragment for that position
                // yet.
                switch (position) {
                    case ITEM_WORK_LIST:
                        return TopListWorkViewFragment.newInstance();
                    case ITEM_ARTICLE_LIST:
                        return TopListArticleViewFragment.newInstance();
                }
                // Reached only for a position outside 0 and 1, which getCount does not offer while
                // mItems is ITEMS_TITLE.
                throw new IllegalAccessError("unknown position " + position);
            }
            
            @Override
            public int getCount() {
                if (mItems == null) {
                    return 0;
                }
                return mItems.length;
            }
            
            /**
             * The page the pager last marked as primary, i.e. the one being shown; it is read by
             * reattachCurrentPrimaryFragment.
             */
            private Fragment mCurrentPrimaryItem;
            
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // The cast holds because FragmentPagerAdapter.instantiateItem returns the
                // Fragment, and the pager passes that object back here.
                mCurrentPrimaryItem = (Fragment) object;
            }
            
            @Override
            public CharSequence getPageTitle(int position) {
                // Reads mItems directly; the pager asks only for positions below getCount, which
                // is 0 while mItems is null.
                return mItems[position];
            }
            
            @Override
            public int getItemPosition(Object object) {
                // Pages never move, so existing fragments are kept across notifyDataSetChanged
                // instead of being destroyed and recreated.
                return POSITION_UNCHANGED;
            }
        }
    }
}
