/*
 * Hosts a three-page tab screen: a discover list, a life list and a top list. The fragment builds
 * a Content helper when its proxy's init succeeds, and closes it when the view is destroyed or
 * replaced. Content binds the tab layout to a pager whose adapter reports no pages until its
 * titles are set. Reselecting a tab, or reattaching this fragment, is forwarded to the page
 * currently shown. When the host activity has a pending life upload result, the pager moves to the
 * life page without animation.
 */
package com.milera.community.module.main.discoverlikelist;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.manager.MessageManager;
import com.milera.community.module.life.LifePendingUploadParamHost;
import com.milera.community.module.life.all.LifeAllViewFragment;
import com.milera.community.module.main.discover.DiscoverViewFragment;
import com.milera.community.module.toplist.all.TopListAllViewFragment;
import com.milera.community.widget.FixTabLayout;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;

import java.io.IOException;

public class DiscoverLikeListViewFragment extends BaseViewFragment<DiscoverLikeListViewProxy> implements DiscoverLikeListView, ReattachFragment {

    private Content mContent;

    /**
     * The arguments Bundle is empty.
     */
    public static DiscoverLikeListViewFragment newInstance() {
        Bundle args = new Bundle();
        DiscoverLikeListViewFragment fragment = new DiscoverLikeListViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected DiscoverLikeListViewProxy newDefaultViewProxy() {
        return new DiscoverLikeListViewProxy(this);
    }

    /**
     * Any earlier Content is closed first, so its adapter is cleared before a new adapter is bound
     * to the same child fragment manager.
     */
    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @NonNull DynamicViewData data) {
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, parent, (DiscoverLikeListViewProxy.ViewData) data);
    }

    /**
     * Closing Content clears the adapter. Nulling the field turns later update and reattach calls
     * into no-ops.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    /**
     * Does nothing without a proxy, a ViewData or a Content. Otherwise it offers the new ViewData
     * to Content, then rechecks for a pending life upload result, which can move the pager to the
     * life page.
     */
    @Override
    public void onUpdateContentViewIfChanged() {
        DiscoverLikeListViewProxy proxy = getDefaultViewProxy();
        if (proxy == null) {
            return;
        }
        DiscoverLikeListViewProxy.ViewData viewData = (DiscoverLikeListViewProxy.ViewData) proxy.getDynamicViewData();
        if (mContent != null && viewData != null) {
            mContent.compareAndSetViewData(viewData);
            mContent.resolvePendingLifeUploadResultParam();
        }
    }

    /**
     * Forwards only to the page that is primary at this moment.
     */
    @Override
    public void onReattach() {
        Content content = mContent;
        if (content != null) {
            content.mDataAdapter.reattachCurrentPrimaryFragment();
        }
    }

    /**
     * Owns the bound views and the pager adapter for one init result; closing it empties the
     * adapter.
     */
    class Content extends BaseViewFragment<DiscoverLikeListViewProxy>.CompareViewDataContentViewHelper<DiscoverLikeListViewProxy.ViewData> {

        @BindView(R.id.top_tab_layout)
        FixTabLayout mTopTabLayout;
        @BindView(R.id.pager2)
        ViewPager mPager;

        private final DataAdapter mDataAdapter;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup parent, DiscoverLikeListViewProxy.ViewData viewData) {
            super(activity, inflater, parent, R.layout.zcool_module_main_discoverlikelist_view, viewData);
            ButterKnife.bind(this, mRootView);

            mDataAdapter = new DataAdapter();
            // With three pages and a limit of 2, the pager keeps all three pages alive from any
            // position; from page 0, for example, it keeps pages 1 and 2.
            mPager.setOffscreenPageLimit(2);
            mPager.setAdapter(mDataAdapter);
            mTopTabLayout.setupWithViewPager(mPager);
            mTopTabLayout.addOnTabSelectedListener(new FixTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(FixTabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(FixTabLayout.Tab tab) {
                }

                // Tapping the selected tab again forwards a reattach to the shown page.
                @Override
                public void onTabReselected(FixTabLayout.Tab tab) {
                    mDataAdapter.reattachCurrentPrimaryFragment();
                }
            });

            // Titles are set before the pending upload check, so the pager has pages to move to.
            fillContentInternal();
            resolvePendingLifeUploadResultParam();
        }

        /**
         * Moves the pager only when the host implements LifePendingUploadParamHost and reports a
         * non-null param. The move goes to the life page without a scroll animation, and the
         * return value tells whether it happened.
         */
        private boolean resolvePendingLifeUploadResultParam() {
            FragmentActivity activity = getActivity();
            if (activity instanceof LifePendingUploadParamHost) {
                Object param = ((LifePendingUploadParamHost) activity).getPendingLifeUploadResultParam(false);
                if (param != null) {
                    mPager.setCurrentItem(1, false);
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onViewDataChanged() {
            fillContentInternal();
        }

        private void fillContentInternal() {
            mDataAdapter.updateDataIfChanged();
        }

        /**
         * The adapter is cleared after the base close, which drops its pages from the pager.
         */
        @Override
        public void close() throws IOException {
            super.close();
            mDataAdapter.clear();
        }

        /**
         * Supplies the three pages and their titles. mItems doubles as the has-data flag, with
         * null meaning zero pages.
         */
        private class DataAdapter extends FragmentPagerAdapter implements FixTabLayout.CustomTabViewAdapter {

            private static final int ITEM_DISCOVER_LIST = 0;
            private static final int ITEM_LIFE_LIST = 1;
            private static final int ITEM_TOP_LIST = 2;

            private final String[] ITEMS_TITLE = {"推荐", "生活圈","榜单"};
            private String[] mItems;
            /**
             * The page the pager last set as primary, used to forward reattach calls; null until
             * the pager first sets one.
             */
            private Fragment mCurrentPrimaryItem;
            private LifeMessageStatusBinder mLifeMessageStatusBinder;

            public DataAdapter() {
                super(DiscoverLikeListViewFragment.this.getChildFragmentManager());
            }

            public void reattachCurrentPrimaryFragment() {
                if (mCurrentPrimaryItem instanceof ReattachFragment) {
                    ((ReattachFragment) mCurrentPrimaryItem).onReattach();
                }
            }

            /**
             * With mItems null, the count drops to zero and getItemPosition returns POSITION_NONE,
             * so the pager removes its current pages.
             */
            private void clear() {
                mItems = null;
                notifyDataSetChanged();
            }

            /**
             * Sets the titles only on the first call or after clear; later calls leave the pager
             * untouched. The tab animation is posted so that it runs after the tab layout has
             * reacted to the data change.
             */
            public void updateDataIfChanged() {
                boolean changed = mItems == null;
                if (changed) {
                    mItems = ITEMS_TITLE;
                    notifyDataSetChanged();

                    Threads.postUi(() -> mTopTabLayout.animateToCurrentTab());
                }
            }

            /**
             * Positions map to pages by the ITEM_ constants, and any position outside 0 to 2
             * throws.
             */
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case ITEM_DISCOVER_LIST:
                        return DiscoverViewFragment.newInstance();
                    case ITEM_LIFE_LIST:
                        return LifeAllViewFragment.newInstance();
                    case ITEM_TOP_LIST:
                        return TopListAllViewFragment.newInstance();
                    default:
                        throw new IllegalAccessError("unknown position " + position);
                }
            }

            @Override
            public int getCount() {
                return mItems == null ? 0 : mItems.length;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, @NonNull Object object) {
                super.setPrimaryItem(container, position, object);
                mCurrentPrimaryItem = (Fragment) object;
            }

            /**
             * After clear, POSITION_NONE makes the pager drop its existing fragments; otherwise
             * pages keep their places.
             */
            @Override
            public int getItemPosition(@NonNull Object object) {
                return mItems == null ? POSITION_NONE : POSITION_UNCHANGED;
            }

            /**
             * Indexes mItems directly, so it is only valid while getCount is nonzero.
             */
            @Override
            public CharSequence getPageTitle(int position) {
                return mItems[position];
            }

            /**
             * Only the life tab gets a custom view. It carries a message dot, and a new binder
             * keeps the dot's visibility in step with MessageManager.
             */
            @Override
            public void onCreateCustomTab(FixTabLayout.Tab tab, int position) {
                if (position == ITEM_LIFE_LIST) {
                    View customTabView = mInflater.inflate(R.layout.zcool_module_main_discoverlikelist_custom_tab_life, tab.view, false);
                    ImageView customItemMsgDot = customTabView.findViewById(R.id.item_msg_dot);
                    tab.setCustomView(customTabView);
                    mLifeMessageStatusBinder = new LifeMessageStatusBinder(customItemMsgDot);
                }
            }

            private class LifeMessageStatusBinder implements MessageManager.OnMessagesUpdateListener {

                final ImageView mItemMsgDot;

                private LifeMessageStatusBinder(ImageView itemMsgDot) {
                    mItemMsgDot = itemMsgDot;

                    // Registers for updates and applies the current messages at once, so the dot
                    // is correct before the first update arrives.
                    MessageManager.getInstance().addOnMessagesUpdateListener(this);
                    onMessagesUpdate(MessageManager.getInstance().getSessionMessages());
                }

                @Override
                public void onMessagesUpdate(@NonNull MessageManager.SessionMessages sessionMessages) {
                    // The dot shows when the life count is positive or any dot message exists.
                    // With null messages both values keep their defaults, so the dot is hidden.
                    int messageLife = 0;
                    boolean messageLifeDot = false;
                    if (sessionMessages.messages != null) {
                        messageLife = sessionMessages.messages.lifeNumMessageCount;
                        messageLifeDot = sessionMessages.messages.lifeDotMessageCount > 0;
                    }
                    if (messageLife > 0 || messageLifeDot) {
                        mItemMsgDot.setVisibility(View.VISIBLE);
                    } else {
                        mItemMsgDot.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
