/*
 * Shows the top-list screen as a tab strip over a pager with one page per top category, led by a
 * fixed overall-ranking tab. The proxy supplies the view data. When content is first shown, an
 * inner Content helper inflates the layout, wires the top bar and builds a pager adapter whose
 * list comes from TopCategoryManager. A right-hand top-bar action opens a grid overlay for jumping
 * straight to a category. Reattach requests, from the host or from reselecting the current tab,
 * are forwarded to the pager's current primary page fragment.
 */
package com.milera.community.module.toplist_v2.work;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedTopCategory;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.manager.TopCategoryManager;
import com.milera.community.module.toplist_v2.work.tab.TopListTabViewFragment;
import com.milera.community.widget.FixTabLayout;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Serves as the view for TopListWorkViewProxy and as a ReattachFragment, so a host can pass
 * reattach requests down to the page currently shown.
 */
public class TopListWorkViewFragment extends BaseViewFragment<TopListWorkViewProxy>
        implements TopListWorkView, ReattachFragment {

    /**
     * Content helper for the current view; it is null before the first successful init and again
     * after onDestroyView.
     */
    private Content mContent;

    /**
     * Gives the fragment an empty argument bundle; no values are passed in.
     */
    public static TopListWorkViewFragment newInstance() {
        Bundle args = new Bundle();
        TopListWorkViewFragment fragment = new TopListWorkViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected TopListWorkViewProxy newDefaultViewProxy() {
        return new TopListWorkViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(
            @NonNull final Activity activity,
            @NonNull final LayoutInflater inflater,
            @NonNull final ViewGroup container,
            @NonNull final DynamicViewData initData) {
        // Any previous helper is closed first, which also empties its pager adapter, before the
        // replacement is built from the new init data.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, container, (TopListWorkViewProxy.ViewData) initData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing drops the adapter's category list once the views are gone; nulling the field
        // turns later update and reattach calls into no-ops.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        // Returns quietly when no proxy exists yet; content is refreshed only when both a helper
        // and proxy view data are present.
        TopListWorkViewProxy viewProxy = getDefaultViewProxy();
        if (viewProxy == null) {
            return;
        }
        TopListWorkViewProxy.ViewData viewData = (TopListWorkViewProxy.ViewData) viewProxy.getDynamicViewData();
        if (mContent != null && viewData != null) {
            // Hands the latest view data to the helper for comparison; Content's onViewDataChanged
            // override is what refills the adapter.
            mContent.compareAndSetViewData(viewData);
        }
    }

    @Override
    public void onReattach() {
        // Does nothing before content exists; otherwise the request goes to whichever tab page is
        // primary.
        if (mContent != null) {
            mContent.mDataAdapter.reattachCurrentPrimaryFragment();
        }
    }

    /**
     * Owns the inflated screen: the top bar, tab layout and pager are looked up once as fields
     * from the root view, and close clears the adapter's data.
     */
    private class Content
            extends BaseViewFragment<TopListWorkViewProxy>.CompareViewDataContentViewHelper<TopListWorkViewProxy.ViewData> {

        /**
         * These run as field initializers, after the superclass constructor returns, so they read
         * from the root view it set up.
         */
        private final View mTopBar = ViewUtil.findViewById(mRootView, R.id.top_bar);
        private final View mActionLeft = ViewUtil.findViewById(mTopBar, R.id.action_left);
        private final View mActionRight = ViewUtil.findViewById(mTopBar, R.id.action_right);
        private final FixTabLayout mTopTabLayout = (FixTabLayout) ViewUtil.findViewById(mTopBar, R.id.top_tab_layout);
        private final ViewPager mPager = (ViewPager) ViewUtil.findViewById(mRootView, R.id.pager);

        private final DataAdapter mDataAdapter;

        public Content(
                @NonNull final Activity activity,
                @NonNull final LayoutInflater inflater,
                @NonNull final ViewGroup container,
                @NonNull final TopListWorkViewProxy.ViewData initData) {
            super(activity, inflater, container, R.layout.zcool_module_toplist_v2_work_view, initData);

            ViewUtil.onClick(mActionLeft, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                }
            });
            ViewUtil.onClick(mActionRight, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    showTopCategorySelector();
                }
            });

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

                // Only reselection is handled: tapping the tab already shown forwards a reattach
                // to its page fragment.
                @Override
                public void onTabReselected(FixTabLayout.Tab tab) {
                    mDataAdapter.reattachCurrentPrimaryFragment();
                }
            });

            // The first fill happens here, so the pager has its pages as soon as the helper
            // exists; later fills come through onViewDataChanged.
            fillContentInternal();
        }

        /**
         * Logs and bails out when the fragment is detached, the adapter has no list, or the
         * top-bar width check fails; otherwise it opens the overlay with the pager's current page
         * pre-selected.
         */
        private void showTopCategorySelector() {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            // Reads the adapter's live list, so the overlay shows the same order as the tabs, with
            // the overall tab at index 0.
            List<TrustedTopCategory> subItems = mDataAdapter.mItems;
            if (subItems == null) {
                Timber.e("items is null");
                return;
            }

            if (mTopBar.getWidth() < 0) {
                Timber.e("top bar not shown");
                return;
            }

            new TopCategorySelector(activity, subItems, mPager.getCurrentItem()) {
                @Override
                protected void onItemClick(TrustedTopCategory item, int position, boolean selected) {
                    // The item index equals the pager position because both come from the same
                    // list, so picking the third cell (index 2) shows page 2, without a scroll
                    // animation.
                    mPager.setCurrentItem(position, false);
                }
            }.getViewDialog().show();
        }

        @Override
        protected void onViewDataChanged() {
            fillContentInternal();
        }

        private void fillContentInternal() {
            mDataAdapter.updateDataIfChanged();
        }

        /**
         * super.close runs first, then the adapter's list is dropped so the pager reports zero
         * pages.
         */
        @Override
        public void close() throws IOException {
            super.close();
            mDataAdapter.clear();
        }

        /**
         * Pages are keyed by category id, not by index: getItemId supplies the id, and each
         * created fragment keeps it in its arguments, which getItemPosition uses to map fragments
         * back to positions after a data change.
         */
        private class DataAdapter extends FragmentPagerAdapter {

            /**
             * Argument key holding the category id under which a page fragment was created.
             */
            private static final String LOCAL_ARGS_FRAGMENT_TAB_ID = "local.args.tabid";

            /**
             * Last fragment passed to setPrimaryItem, that is the page currently shown; it stays
             * null until the pager first sets one.
             */
            private Fragment mCurrentPrimaryItem;

            /**
             * Category list backing the pages; null means not built yet or cleared, and getCount
             * then reports zero.
             */
            private List<TrustedTopCategory> mItems;

            public DataAdapter() {
                super(getChildFragmentManager());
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
             * Builds the list only while it is null, and once it is filled further calls change
             * nothing. Example: if the manager returns categories with ids 5 and 7, the list holds
             * ids 0, 5 and 7, giving three pages.
             */
            public void updateDataIfChanged() {
                boolean recreateTab = false;
                if (mItems == null) {
                    mItems = new ArrayList<>();
                    // the overall ranking tab always comes first, ahead of the categories
                    TrustedTopCategory topDummyItem = new TrustedTopCategory();
                    topDummyItem.id = 0;
                    topDummyItem.parent = -1;
                    topDummyItem.name = "总榜";
                    mItems.add(topDummyItem);
                    // A null result from the manager still leaves the single overall page.
                    List<TrustedTopCategory> subItems = TopCategoryManager.getInstance().getData();
                    if (subItems != null) {
                        mItems.addAll(subItems);
                    }
                    recreateTab = true;
                    notifyDataSetChanged();
                }
                if (recreateTab) {
                    Timber.v("found flag recreateTab, delay update tab layout current select tab");
                    // The indicator animation is posted to the UI queue so it runs after the pager
                    // and tabs have handled the data change above.
                    Threads.postUi(new Runnable() {
                        @Override
                        public void run() {
                            mTopTabLayout.animateToCurrentTab();
                        }
                    });
                }
            }

            /**
             * Keeps any arguments already on the fragment and only adds or overwrites this key.
             */
            private void setFragmentArgs(@NonNull Fragment fragment, String key, int val) {
                Bundle args = fragment.getArguments();
                if (args == null) {
                    args = new Bundle();
                    fragment.setArguments(args);
                }
                args.putInt(key, val);
            }

            /**
             * Falls back to defVal both when the fragment has no bundle and when the key is
             * missing.
             */
            private int getFragmentArgs(@NonNull Fragment fragment, String key, int defVal) {
                Bundle args = fragment.getArguments();
                if (args == null) {
                    return defVal;
                }
                return args.getInt(key, defVal);
            }

            @Override
            public Fragment getItem(int position) {
                // The pager calls this only for pages that have no fragment yet; the new fragment
                // gets its category and is tagged with that category's id cast to int.
                Fragment fragment = TopListTabViewFragment.newInstance(mItems.get(position));
                setFragmentArgs(fragment, LOCAL_ARGS_FRAGMENT_TAB_ID, (int) getItemId(position));
                return fragment;
            }

            @Override
            public int getCount() {
                return mItems == null ? 0 : mItems.size();
            }

            /**
             * Linear scan for the first item whose id matches; it returns defVal when the list is
             * null or nothing matches.
             */
            private int searchMajorTabItemPositionForMajorTabItemId(int majorTabItemId, int defVal) {
                if (mItems != null) {
                    final int itemCount = mItems.size();
                    for (int itemPosition = 0; itemPosition < itemCount; ++itemPosition) {
                        if (mItems.get(itemPosition).id == majorTabItemId) {
                            return itemPosition;
                        }
                    }
                }
                return defVal;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // Remembered so reattach requests reach the visible page; the cast holds because
                // getItem only ever creates fragments.
                mCurrentPrimaryItem = (Fragment) object;
            }

            @Override
            public int getItemPosition(Object object) {
                // A fragment whose stored id is still in the list keeps, or moves to, that id's
                // position, while an unknown id yields POSITION_NONE so the pager drops it. A
                // missing argument searches for Integer.MIN_VALUE. Example: after clear the list
                // is null, so every fragment maps to POSITION_NONE.
                Fragment fragment = (Fragment) object;
                return searchMajorTabItemPositionForMajorTabItemId(getFragmentArgs(fragment, LOCAL_ARGS_FRAGMENT_TAB_ID, Integer.MIN_VALUE), POSITION_NONE);
            }

            /**
             * Using the category id as the page id lets a category keep its fragment when its
             * index changes; the position must be valid because the list is read directly.
             */
            @Override
            public long getItemId(int position) {
                return mItems.get(position).id;
            }

            /**
             * The overall tab's title is the fixed name set in updateDataIfChanged; the others use
             * the category names.
             */
            @Override
            public CharSequence getPageTitle(int position) {
                return mItems.get(position).name;

            }
        }

        /**
         * Overlay listing every category in a grid; the subclass decides what a tap does, and
         * every tap also hides the dialog.
         */
        private abstract class TopCategorySelector extends ExtOverlay {

            private final ViewDialog mViewDialog;
            private final View mTopSpace;
            private final View mItemClose;
            private final GridLayout mGridLayout;

            /**
             * Builds the dialog over the activity content view without dimming, then adds one cell
             * per item and marks the one at currentSelectedIndex.
             */
            public TopCategorySelector(Activity activity, List<TrustedTopCategory> items, int currentSelectedIndex) {
                mViewDialog = new ViewDialog.Builder(activity)
                        .setParentView(findActivityContentView(activity))
                        .setContentView(R.layout.zcool_module_toplist_work_view_topcategory_selector)
                        .dimBackground(false)
                        .create();
                mTopSpace = mViewDialog.findViewById(R.id.top_space);
                // The spacer's minimum height equals the top bar's y offset in the window, so the
                // grid starts no higher than the top bar. Example: a top bar at y=72 gives a
                // spacer of at least 72 pixels.
                int[] topBarScreenLocation = new int[2];
                mTopBar.getLocationInWindow(topBarScreenLocation);
                mTopSpace.setMinimumHeight(topBarScreenLocation[1]);
                mItemClose = mViewDialog.findViewById(R.id.item_close);
                mGridLayout = (GridLayout) mViewDialog.findViewById(R.id.grid_layout);

                ViewUtil.onClick(mItemClose, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        mViewDialog.hide(false);
                    }
                });

                // Cells are added in list order; an out-of-range currentSelectedIndex just leaves
                // no cell selected.
                final int size = items.size();
                for (int i = 0; i < size; i++) {
                    inflateItem(items.get(i), i, i == currentSelectedIndex);
                }
            }

            @Override
            public ViewDialog getViewDialog() {
                return mViewDialog;
            }

            private void inflateItem(TrustedTopCategory item, int index, boolean selected) {
                // Inflated without attaching, so the grid supplies its layout params; the cell is
                // added explicitly at the end.
                View root = mInflater.inflate(R.layout.zcool_module_toplist_work_view_topcategory_selector_item, mGridLayout, false);
                TextView itemText = (TextView) ViewUtil.findViewById(root, R.id.item_text);
                itemText.setText(item.name);
                // The selected cell is both activated and bold, and the other cells are set
                // explicitly to normal weight.
                itemText.setActivated(selected);
                if (selected) {
                    itemText.setTypeface(null, Typeface.BOLD);
                } else {
                    itemText.setTypeface(null, Typeface.NORMAL);
                }

                ViewUtil.onClick(root, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // Reports the item, its index and whether it was the selected one, then
                        // closes the dialog whatever the subclass did.
                        onItemClick(item, index, selected);
                        mViewDialog.hide(false);
                    }
                });

                mGridLayout.addView(root);
            }

            protected abstract void onItemClick(TrustedTopCategory item, int index, boolean selected);
        }
    }
}
