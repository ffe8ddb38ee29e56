/*
 * Builds a screen with a top bar and a ViewPager whose three pages are child fragments for a user
 * list, a team list and a nearby list. Content wires the back and scan buttons, binds the tab
 * layout to the pager and fills the adapter once. The adapter remembers the page the pager marks
 * as primary, so reselecting a tab or reattaching this fragment forwards onReattach to that page.
 * onUpdateContentViewIfChanged pushes the proxy's latest view data into Content for comparison,
 * and closing Content empties the adapter so the pager drops its pages.
 */
package com.milera.community.module.userslikelist;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.near.NearViewFragment;
import com.milera.community.module.userslikelist.teamlist.TeamListViewFragment;
import com.milera.community.module.userslikelist.userlist.UserListViewFragment;
import com.milera.community.widget.FixTabLayout;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.IOException;

public class UsersLikeListViewFragment extends BaseViewFragment<UsersLikeListViewProxy> implements UsersLikeListView, ReattachFragment {

    public static UsersLikeListViewFragment newInstance() {
        Bundle args = new Bundle();
        UsersLikeListViewFragment fragment = new UsersLikeListViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected UsersLikeListViewProxy newDefaultViewProxy() {
        return new UsersLikeListViewProxy(this);
    }

    /**
     * Current content helper; it is replaced on a successful init and is closed and set to null in
     * onDestroyView.
     */
    private Content mContent;

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater li, @NonNull ViewGroup container, @NonNull DynamicViewData dynamicViewData) {
        // Closes the previous helper first, so a repeated init does not leave it open.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, li, container, (UsersLikeListViewProxy.ViewData) dynamicViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        UsersLikeListViewProxy viewProxy = getDefaultViewProxy();
        // Nothing is pushed when the proxy, its view data or the content helper is missing.
        if (viewProxy == null) {
            return;
        }
        UsersLikeListViewProxy.ViewData viewData = (UsersLikeListViewProxy.ViewData) viewProxy.getDynamicViewData();
        if (mContent != null && viewData != null) {
            mContent.compareAndSetViewData(viewData);
        }
    }

    private class Content extends CompareViewDataContentViewHelper<UsersLikeListViewProxy.ViewData> {

        private final View mActionBack;
        private final View mActionScan;

        private final FixTabLayout mTopTabLayout;
        private final ViewPager mPager;

        private final DataAdapter mDataAdapter;

        public Content(Activity activity, LayoutInflater li, ViewGroup pagerParent, UsersLikeListViewProxy.ViewData viewData) {
            super(activity, li, pagerParent, R.layout.zcool_module_userslikelist_view, viewData);

            {
                View topBar = ViewUtil.findViewById(mRootView, R.id.top_bar);
                mActionBack = ViewUtil.findViewById(topBar, R.id.action_back);
                mActionScan = ViewUtil.findViewById(topBar, R.id.action_scan);
                mTopTabLayout = ViewUtil.findViewById(topBar, R.id.top_tab_layout);
                ViewUtil.onClick(mActionBack, v -> requestFinishActivity());
                ViewUtil.onClick(mActionScan, v -> {
                    FragmentActivity hostActivity = getActivity();
                    // Scanning is delegated to the host only when the host is
                    // UsersLikeListActivity; in any other host the click does nothing.
                    if (hostActivity instanceof UsersLikeListActivity) {
                        ((UsersLikeListActivity) hostActivity).requestStartScan();
                    }
                });
            }

            {
                mPager = ViewUtil.findViewById(mRootView, R.id.pager);
                mDataAdapter = new DataAdapter();
                // The adapter is set before setupWithViewPager so the tab layout sees it when
                // binding; it reports zero pages until fillContentInternal runs.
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
                        // Reselecting the current tab asks its page to reattach, using the
                        // fragment remembered in setPrimaryItem.
                        mDataAdapter.reattachCurrentPrimaryFragment();
                    }
                });
            }

            // Fills the adapter last, after the tab layout is already bound to the pager.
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
            // Clearing after super.close sets the titles to null, which drops the page count to
            // zero and, through getItemPosition, removes every page.
            mDataAdapter.clear();
        }

        private class DataAdapter extends FragmentPagerAdapter {

            /**
             * These positions must follow the order of ITEMS_TITLE, which supplies both the tab
             * titles and the page count.
             */
            private static final int ITEM_USER_LIST = 0;
            private static final int ITEM_TEAM_LIST = 1;
            private static final int ITEM_NEAR_LIST = 2;

            private final String[] ITEMS_TITLE = {
                    "设计师",
                    "团队",
                    "附近"
            };

            private String[] mItems;

            public DataAdapter() {
                // Uses this fragment's child fragment manager, so the pages are nested inside this
                // fragment.
                super(getChildFragmentManager());
            }

            /**
             * Fragment last passed to setPrimaryItem; it is null until the pager has chosen one.
             */
            private Fragment mCurrentPrimaryItem;

            public void reattachCurrentPrimaryFragment() {
                Fragment fragment = mCurrentPrimaryItem;
                // Only pages implementing ReattachFragment are notified; other pages and a null
                // value are skipped.
                if (fragment instanceof ReattachFragment) {
                    ((ReattachFragment) fragment).onReattach();
                }
            }

            private void clear() {
                mItems = null;
                notifyDataSetChanged();
            }

            public void updateDataIfChanged() {
                // Acts only while no titles are set, so calls after the first do nothing until
                // clear resets mItems. The tab animation is posted rather than run directly, so it
                // runs after this call returns, once the tabs reflect the new pages.
                if (mItems == null) {
                    mItems = ITEMS_TITLE;
                    notifyDataSetChanged();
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
                switch (position) {
                    case ITEM_USER_LIST:
                        return UserListViewFragment.newInstance();
                    case ITEM_TEAM_LIST:
                        return TeamListViewFragment.newInstance();
                    case ITEM_NEAR_LIST:
                        return NearViewFragment.newInstance();
                    default:
                        throw new IllegalAccessError("unknown position " + position);
                }
            }

            @Override
            public int getCount() {
                // Null titles mean zero pages, which is the state before the first fill and after
                // clear.
                return mItems == null ? 0 : mItems.length;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // Remembers the page currently shown so later reattach requests can reach it.
                mCurrentPrimaryItem = (Fragment) object;
            }

            @Override
            public int getItemPosition(Object object) {
                // With the titles cleared, every existing page reports POSITION_NONE so the pager
                // removes it; otherwise pages keep their positions, because once filled the page
                // set is only ever reset to null by clear.
                if (mItems == null) {
                    return PagerAdapter.POSITION_NONE;
                }
                return PagerAdapter.POSITION_UNCHANGED;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The pager asks for titles only at positions below getCount, which is zero while
                // mItems is null.
                return mItems[position];
            }
        }
    }

    @Override
    public void onReattach() {
        Content content = mContent;
        if (content != null) {
            content.mDataAdapter.reattachCurrentPrimaryFragment();
        }
    }
}
