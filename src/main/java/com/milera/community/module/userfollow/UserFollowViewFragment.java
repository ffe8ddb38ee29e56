/*
 * Shows what one user follows as two swipeable tabs: followed users and followed teams. Each tab
 * is its own child fragment created with the user id. The fragment reads the id from the activity
 * intent and creates a UserFollowViewProxy. Once initialization succeeds it builds a Content view
 * that links a ViewPager to a FixTabLayout through a FragmentPagerAdapter. Content is closed and
 * replaced on every rebuild and closed in onDestroyView, and onUpdateContentViewIfChanged pushes
 * the proxy's current view data into it. Reselecting a tab asks the visible child fragment to
 * reattach when it implements ReattachFragment.
 */
package com.milera.community.module.userfollow;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.userfollow.team.UserFollowTeamViewFragment;
import com.milera.community.module.userfollow.user.UserFollowUserViewFragment;
import com.milera.community.widget.FixTabLayout;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

public class UserFollowViewFragment extends BaseViewFragment<UserFollowViewProxy> implements UserFollowView {

    public static UserFollowViewFragment newInstance() {
        Bundle args = new Bundle();

        UserFollowViewFragment fragment = new UserFollowViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int mUserId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id falls back to 0 when the intent has no extra. The tab fragments receive this
        // value through getUserId when the pager creates them.
        mUserId = getActivity().getIntent().getIntExtra("extra.userId", 0);
    }

    @Override
    public int getUserId() {
        return mUserId;
    }

    @Override
    protected UserFollowViewProxy newDefaultViewProxy() {
        return new UserFollowViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @NonNull DynamicViewData defaultViewProxyViewData) {
        // Any earlier Content is closed before a new one replaces it.
        IOUtil.closeQuietly(mContent);
        // The cast holds because UserFollowViewProxy.onInitBackground is what produces this
        // ViewData.
        mContent = new Content(activity, inflater, parent, (UserFollowViewProxy.ViewData) defaultViewProxyViewData);
    }

    private Content mContent;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        // Returns early when there is no proxy. When either the content or the view data is still
        // missing, nothing is compared.
        UserFollowViewProxy proxy = getDefaultViewProxy();
        if (proxy == null) {
            return;
        }
        UserFollowViewProxy.ViewData viewData = (UserFollowViewProxy.ViewData) proxy.getDynamicViewData();
        if (mContent != null && viewData != null) {
            // Content's compare helper decides whether this data counts as a change, and its
            // onViewDataChanged refills the tabs.
            mContent.compareAndSetViewData(viewData);
        }
    }

    /**
     * Holds the inflated follow layout with its title bar, tab strip and pager, and refills the
     * pager adapter at construction and on every view data change.
     */
    private class Content extends CompareViewDataContentViewHelper<UserFollowViewProxy.ViewData> {

        private final LayoutInflater mInflater;
        private final TitleBarImpl mTitleBar;
        private final FixTabLayout mTabLayout;
        private final ViewPager mPager;

        private final DataAdapter mDataAdapter;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, @NonNull UserFollowViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_myobjects_view, viewData);
            mInflater = inflater;
            mTitleBar = new TitleBarImpl(ViewUtil.findViewById(mRootView, R.id.title_bar));
            mTabLayout = ViewUtil.findViewById(mRootView, R.id.tab_layout);
            mPager = ViewUtil.findViewById(mRootView, R.id.pager);
            mDataAdapter = new DataAdapter(UserFollowViewFragment.this);
            mPager.setAdapter(mDataAdapter);
            mTabLayout.setupWithViewPager(mPager);
            // Only reselection is handled; ordinary tab switches are left to the link between the
            // tab strip and the pager.
            mTabLayout.addOnTabSelectedListener(new FixTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(FixTabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(FixTabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(FixTabLayout.Tab tab) {
                    // Reselecting the current tab lets the visible child fragment refresh itself,
                    // for example by scrolling to the top and reloading, as long as it implements
                    // ReattachFragment.
                    Content.this.mDataAdapter.reattachCurrentPrimaryFragment();
                }
            });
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
         * Pager adapter over a list of tab ids. The id, not the position, chooses the fragment,
         * the title and the item id, so each tab's fragment stays paired with its title.
         */
        private class DataAdapter extends FragmentPagerAdapter {

            private static final int TAB_USER = 0;
            private static final int TAB_TEAM = 1;

            /**
             * Maps each tab id to its title; an id missing from this map would make getPageTitle
             * return null.
             */
            private final SparseArrayCompat<String> TAB_TITLE = new SparseArrayCompat<>();
            {
                TAB_TITLE.put(TAB_USER, "设计师");
                TAB_TITLE.put(TAB_TEAM, "团队");
            }

            /**
             * Last page object passed to setPrimaryItem, which is the page currently shown; it is
             * null until the pager sets one.
             */
            private Fragment mCurrentPrimaryItem;

            public DataAdapter(Fragment fragment) {
                super(fragment.getChildFragmentManager());
            }

            public void reattachCurrentPrimaryFragment() {
                if (mCurrentPrimaryItem instanceof ReattachFragment) {
                    ((ReattachFragment) mCurrentPrimaryItem).onReattach();
                }
            }

            /**
             * Tab ids in display order. The field is null until updateData runs, and until then
             * getCount reports 0.
             */
            private int[] mItems;

            public void updateData() {
                // The list is always the same two tabs: user at position 0, then team at position
                // 1.
                mItems = new int[] {TAB_USER, TAB_TEAM};
                // Because getItemPosition returns POSITION_NONE, the pager treats every page as
                // removed and asks for it again. The item ids stay 0 and 1, so
                // FragmentPagerAdapter finds the fragments it already created under those ids and
                // does not call getItem again.
                notifyDataSetChanged();

                Threads.postUi(new Runnable() {
                    @Override
                    public void run() {
                        // The selected tab is selected again in a posted task, after the data
                        // change has been applied; if getTabAt returns null, nothing happens.
                        FixTabLayout.Tab tab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
                        if (tab != null) {
                            tab.select();
                        }
                    }
                });
            }

            @Override
            public Fragment getItem(int position) {
                // The tab id at this position decides which fragment is built, and both kinds
                // receive the id from getUserId.
                switch (mItems[position]) {
                    case TAB_USER: {
                        return UserFollowUserViewFragment.newInstance(UserFollowViewFragment.this.getUserId());
                    }
                    case TAB_TEAM: {
                        return UserFollowTeamViewFragment.newInstance(UserFollowViewFragment.this.getUserId());
                    }
                    default: {
                        // Reached only if mItems holds an id other than TAB_USER or TAB_TEAM.
                        throw new IllegalArgumentException("unknown tab " + mItems[position] + ", position:" + position);
                    }
                }
            }

            @Override
            public int getCount() {
                if (mItems == null) {
                    return 0;
                }
                return mItems.length;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // Stored so reattachCurrentPrimaryFragment can reach the visible page;
                // FragmentPagerAdapter's instantiateItem returns Fragment objects, so the cast
                // holds.
                mCurrentPrimaryItem = (Fragment) object;
            }

            @Override
            public long getItemId(int position) {
                // Returns the tab id, so FragmentPagerAdapter ties each fragment to its tab rather
                // than its position: user is 0 and team is 1.
                return mItems[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLE.get(mItems[position]);
            }

            @Override
            public int getItemPosition(Object object) {
                // Every page is reported as gone on each notifyDataSetChanged, which makes the
                // pager requery each one; see updateData.
                return POSITION_NONE;
            }
        }

        /**
         * Title bar with a fixed title whose back button finishes the activity.
         */
        private class TitleBarImpl extends TitleBar {

            public TitleBarImpl(View titleBar) {
                super(titleBar);

                titleText.setText("关注");

                ViewUtil.onClick(back, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        UserFollowViewFragment.this.requestFinishActivity();
                    }
                });
            }
        }
    }
}
