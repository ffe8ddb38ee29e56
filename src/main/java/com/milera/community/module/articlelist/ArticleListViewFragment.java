/*
 * Shows article categories as a tab strip over a pager, one page per category after a leading id 0
 * tab. showInitSuccessContentView inflates a Content helper that wires the top bar, pager and
 * tabs. Later view data from the proxy goes through Content's compare step before the adapter
 * refills. The adapter builds its list only while it is empty, tags each page with its category id
 * and finds pages again by that id. Reselecting a tab and onReattach both forward to the current
 * page if it supports reattaching.
 */
package com.milera.community.module.articlelist;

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
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.manager.ArticleCategoryManager;
import com.milera.community.module.articlelist.tab.ArticleListTabViewFragment;
import com.milera.community.widget.FixTabLayout;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ArticleListViewFragment extends BaseViewFragment<ArticleListViewProxy>
        implements ArticleListView, ReattachFragment {

    public static ArticleListViewFragment newInstance() {
        Bundle args = new Bundle();
        ArticleListViewFragment f = new ArticleListViewFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected ArticleListViewProxy newDefaultViewProxy() {
        return new ArticleListViewProxy(this);
    }

    //// content view
    private Content mContent;

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup rootContainer, @NonNull DynamicViewData dynamicViewData) {
        // Closes any earlier Content first, which clears its adapter, before a new one replaces
        // it.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, rootContainer, (ArticleListViewProxy.ViewData) dynamicViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled after closing, so onUpdateContentViewIfChanged and onReattach skip their work
        // once the view is gone.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        ArticleListViewProxy viewProxy = getDefaultViewProxy();
        if (viewProxy == null) {
            return;
        }
        ArticleListViewProxy.ViewData viewData = (ArticleListViewProxy.ViewData) viewProxy.getDynamicViewData();
        Content content = mContent;
        // Both must exist: before showInitSuccessContentView or after onDestroyView there is no
        // content to update.
        if (content != null && viewData != null) {
            content.compareAndSetViewData(viewData);
        }
    }

    @Override
    public void onReattach() {
        Content content = mContent;
        if (content != null) {
            // Forwards to whichever page fragment the pager last made primary.
            content.mDataAdapter.reattachCurrentPrimaryFragment();
        }
    }

    //// Content
    private class Content extends CompareViewDataContentViewHelper<ArticleListViewProxy.ViewData> {

        // part-0 TopBar
        private final View mTopBar;
        private final View mActionBack;
        private final View mActionLeft;
        private final View mActionRight;
        private final FixTabLayout mTopTabLayout;

        // part-1 Pager
        private final ViewPager mPager;

        public Content(Activity activity, LayoutInflater inflater, final ViewGroup rootContainer, ArticleListViewProxy.ViewData data) {
            super(activity, inflater, rootContainer, R.layout.zcool_module_articlelist_view, data);

            // part-0 TopBar
            mTopBar = ViewUtil.findViewById(mRootView, R.id.top_bar);
            mActionBack = ViewUtil.findViewById(mTopBar, R.id.action_back);
            mActionLeft = ViewUtil.findViewById(mTopBar, R.id.action_left);
            mActionRight = ViewUtil.findViewById(mTopBar, R.id.action_right);
            mTopTabLayout = ViewUtil.findViewById(mTopBar, R.id.top_tab_layout);

            ViewUtil.onClick(mActionBack, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ArticleListViewFragment.this.requestFinishActivity();
                }
            });

            // part-1 Pager
            mPager = ViewUtil.findViewById(mRootView, R.id.pager);
            // The adapter is set before the tab layout is linked to the pager, so the link already
            // sees the adapter.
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

                @Override
                public void onTabReselected(FixTabLayout.Tab tab) {
                    // Reselecting the current tab asks its page to reattach instead of switching
                    // pages.
                    mDataAdapter.reattachCurrentPrimaryFragment();
                }
            });

            // 初始化数据
            fillContentInternal();
        }

        @Override
        protected void onViewDataChanged() {
            fillContentInternal();
        }

        private void fillContentInternal() {
            // updateDataIfChanged rebuilds only while its list is null, so later calls keep the
            // existing tabs.
            mDataAdapter.updateDataIfChanged();
        }

        @Override
        public void close() throws IOException {
            // Clears the adapter after the base close, so getCount falls to 0 and the pager drops
            // its pages.
            super.close();
            mDataAdapter.clear();
        }

        /**
         * Uses the child fragment manager, so page fragments belong to the list fragment. Pages
         * are identified by category id, not by position.
         */
        private class DataAdapter extends FragmentPagerAdapter {

            /**
             * Arguments key that holds each page's category id; getItemPosition reads it back.
             */
            private static final String LOCAL_ARGS_FRAGMENT_TAB_ID = "local.args.tabid";

            public DataAdapter() {
                super(ArticleListViewFragment.this.getChildFragmentManager());
            }

            private List<TrustedObjectCategory> mItems;
            /**
             * Set in setPrimaryItem; null until the pager picks a page.
             */
            private Fragment mCurrentPrimaryItem;

            public void reattachCurrentPrimaryFragment() {
                if (mCurrentPrimaryItem instanceof ReattachFragment) {
                    ((ReattachFragment) mCurrentPrimaryItem).onReattach();
                }
            }

            private void clear() {
                mItems = null;
                notifyDataSetChanged();
            }

            public void updateDataIfChanged() {
                boolean recreateTab = false;
                // Builds the list only while it is null: the id 0 tab first, then the manager's
                // categories in order. With categories 5 and 9 the tabs are 0, 5, 9; with no
                // manager data only tab 0 is left.
                if (mItems == null) {
                    mItems = new ArrayList<>();
                    {
                        TrustedObjectCategory tab = new TrustedObjectCategory();
                        tab.id = 0;
                        // Tab ids key the pages, so id 0 must not also be a real category's id.
                        tab.parent = -1;
                        tab.name = "全部";
                        mItems.add(tab);
                    }
                    List<TrustedObjectCategory> data = ArticleCategoryManager.getInstance().getData();
                    if (data != null) {
                        mItems.addAll(data);
                    }
                    recreateTab = true;
                    notifyDataSetChanged();
                }
                if (recreateTab) {
                    Timber.v("found flag recreateTab, delay update tab layout current select tab");
                    // Posted so it runs after the current UI work, after the data change notified
                    // above.
                    Threads.postUi(new Runnable() {
                        @Override
                        public void run() {
                            mTopTabLayout.animateToCurrentTab();
                        }
                    });
                }
            }

            private void setFragmentArgs(Fragment fragment, String key, int value) {
                // Creates the arguments bundle when it is absent, so the id can be stored on any
                // fragment.
                Bundle arguments = fragment.getArguments();
                if (arguments == null) {
                    arguments = new Bundle();
                    fragment.setArguments(arguments);
                }
                arguments.putInt(key, value);
            }

            private int getFragmentArgs(Fragment fragment, String key, int defValue) {
                Bundle arguments = fragment.getArguments();
                if (arguments == null) {
                    return defValue;
                }
                return arguments.getInt(key, defValue);
            }

            @Override
            public Fragment getItem(int position) {
                TrustedObjectCategory tabBean = mItems.get(position);
                ArticleListTabViewFragment fragment = ArticleListTabViewFragment.newInstance(tabBean);
                setFragmentArgs(fragment, LOCAL_ARGS_FRAGMENT_TAB_ID, (int) getItemId(position));
                return fragment;
            }

            @Override
            public int getCount() {
                // A null list, before the first fill or after clear, means no pages.
                return mItems == null ? 0 : mItems.size();
            }

            /**
             * Linear scan that returns the first position whose category id matches, or defReturn
             * when none does or the list is null.
             */
            private int searchMajorTabItemPositionForMajorTabItemId(int id, int defReturn) {
                if (mItems != null) {
                    int size = mItems.size();
                    for (int i = 0; i < size; i++) {
                        if (mItems.get(i).id == id) {
                            return i;
                        }
                    }
                }
                return defReturn;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // Kept for reattach calls; the pager reports here which page is current.
                mCurrentPrimaryItem = (Fragment) object;
            }

            @Override
            public int getItemPosition(Object object) {
                Fragment fragment = (Fragment) object;
                int tabId = getFragmentArgs(fragment, LOCAL_ARGS_FRAGMENT_TAB_ID, Integer.MIN_VALUE);
                return searchMajorTabItemPositionForMajorTabItemId(tabId, POSITION_NONE);
            }

            @Override
            public long getItemId(int position) {
                return mItems.get(position).id;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mItems.get(position).name;
            }
        }

        // part-1 Pager
        private final DataAdapter mDataAdapter;

    }

}
