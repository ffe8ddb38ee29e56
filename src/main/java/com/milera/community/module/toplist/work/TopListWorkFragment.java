/*
 * Shows a pager of top-list categories with a tab strip and a category picker overlay. The proxy's
 * view data arrives in showInitSuccessContentView, which builds a Content helper over the root
 * view. Content wires the title bar, tabs and ViewPager. Its DataAdapter builds the category list
 * once: a fixed first entry with id 0, then TopCategoryManager's categories. Reselecting a tab, or
 * onReattach on this fragment, forwards onReattach to the page on screen, and mContent is closed
 * whenever it is replaced or the view is destroyed.
 */
package com.milera.community.module.toplist.work;

import android.app.Activity;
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
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.toplist.tab.TopListTabViewFragment;
import com.milera.community.widget.FixTabLayout;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@Deprecated
public class TopListWorkFragment extends BaseViewFragment<TopListWorkProxy>
        implements TopListWorkView, ReattachFragment {

    /**
     * Null before the first successful init and after onDestroyView, so each use copies it to a
     * local and checks for null.
     */
    private Content mContent;

    public static TopListWorkFragment newInstance() {
        Bundle args = new Bundle();
        TopListWorkFragment fragment = new TopListWorkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected TopListWorkProxy newDefaultViewProxy() {
        return new TopListWorkProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater rootViewInflater, @NonNull ViewGroup rootView, @NonNull DynamicViewData initViewData) {
        // Closing the old helper first clears its adapter's items, so a repeated init leaves only
        // one live Content.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, rootViewInflater, rootView, (TopListWorkProxy.ViewData) initViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closed before being dropped so its adapter empties its list and tells the pager, while
        // the pager is still reachable.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        // Before the proxy exists there is no view data to compare, so the update is skipped.
        TopListWorkProxy viewProxy = getDefaultViewProxy();
        if (viewProxy == null) {
            return;
        }

        TopListWorkProxy.ViewData viewData = (TopListWorkProxy.ViewData) viewProxy.getDynamicViewData();
        final Content c = mContent;
        if (c != null &&  viewData != null) {
            // A changed view data leads back to fillContentInternal in Content, which keeps an
            // existing item list, so categories are not reloaded here.
            c.compareAndSetViewData(viewData);
        }
    }

    @Override
    public void onReattach() {
        final Content c = mContent;
        if (c != null) {
            // Only the page currently shown receives the call, and only if it implements
            // ReattachFragment.
            c.mDataAdapter.reattachCurrentPrimaryFragment();
        }
    }

    /**
     * Owns every view of the screen plus the pager adapter; it is closeable, and close also
     * empties the adapter.
     */
    private class Content extends CompareViewDataContentViewHelper<TopListWorkProxy.ViewData> {

        /**
         * Field initializers run right after the super constructor returns, so this lookup relies
         * on mRootView being ready by then, before the constructor body runs.
         */
        private final TitleBar mTitleBar = new TitleBar(ViewUtil.findViewById(mRootView, R.id.title_bar));
        private final View mTopBar;
        private final View mActionLeft;
        private final View mActionRight;
        private final FixTabLayout mTopTabLayout;
        private final ViewPager mPager;

        /**
         * Its mItems list is read directly by showTopCategorySelector to fill the picker.
         */
        private final DataAdapter mDataAdapter;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup rootView, TopListWorkProxy.ViewData initViewData) {
            super(activity, inflater, rootView, R.layout.zcool_module_toplist_work_view, initViewData);

            ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The back button asks for the hosting activity to finish.
                    requestFinishActivity();
                }
            });

            mTopBar = ViewUtil.findViewById(mRootView, R.id.top_bar);
            mActionLeft = ViewUtil.findViewById(mTopBar, R.id.action_left);
            mActionRight = ViewUtil.findViewById(mTopBar, R.id.action_right);
            mTopTabLayout = ViewUtil.findViewById(mTopBar, R.id.top_tab_layout);
            mPager = ViewUtil.findViewById(mRootView, R.id.pager);

            ViewUtil.onClick(mActionLeft, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Activity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                }
            });

            ViewUtil.onClick(mActionRight, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Activity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    // The right action opens the category picker overlay.
                    showTopCategorySelector();
                }
            });

            mDataAdapter = new DataAdapter();
            // The adapter is attached before setupWithViewPager, which links the tabs to the
            // adapter's pages and titles.
            mPager.setAdapter(mDataAdapter);
            mTopTabLayout.setupWithViewPager(mPager);
            mTopTabLayout.addOnTabSelectedListener(new FixTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(FixTabLayout.Tab fixTab) {
                }

                @Override
                public void onTabReselected(FixTabLayout.Tab fixTab) {
                    // Tapping the already selected tab forwards onReattach to the page on screen.
                    mDataAdapter.reattachCurrentPrimaryFragment();
                }

                @Override
                public void onTabUnselected(FixTabLayout.Tab fixTab) {
                }
            });

            // Builds the first item list: the fixed id-0 entry plus any categories
            // TopCategoryManager holds.
            fillContentInternal();
        }

        private void showTopCategorySelector() {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            // Items are null after close, and the picker has nothing to show without them.
            if (mDataAdapter.mItems == null) {
                Timber.e("items is null");
                return;
            }

            if (mTopBar.getWidth() < 0) {
                Timber.e("top bar not shown");
                return;
            }

            // The pager's current page is marked in the picker; choosing entry i jumps straight to
            // page i without smooth scrolling, since picker indices and pager positions both
            // follow mItems order.
            TopCategorySelector selector = new TopCategorySelector(activity, mDataAdapter.mItems, mPager.getCurrentItem()) {
                @Override
                protected void onItemClick(TrustedTopCategory item, int position, boolean isOnItem) {
                    mPager.setCurrentItem(position, false);
                }
            };

            ViewDialog viewDialog = selector.getViewDialog();
            viewDialog.show();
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
            // Clearing after super.close drops the items, so the pager sees a count of 0 and
            // discards its pages.
            super.close();
            mDataAdapter.clear();
        }

        /**
         * Pager adapter with one TopListTabViewFragment per category; each page's arguments carry
         * its category id so getItemPosition can find where the page belongs after the list
         * changes.
         */
        private class DataAdapter extends FragmentPagerAdapter {

            private static final String LOCAL_ARGS_FRAGMENT_TAB_ID = "local.args.tabid";

            /**
             * Null means not built yet or cleared; getCount then reports 0 pages.
             */
            private List<TrustedTopCategory> mItems;
            /**
             * Set on each setPrimaryItem call, so it tracks the page on screen; clear does not
             * reset it.
             */
            private Fragment mCurrentPrimaryItem;

            @SuppressWarnings("deprecation")
            public DataAdapter() {
                // Pages are child fragments of this fragment, so they follow its lifecycle.
                super(getChildFragmentManager());
            }

            public void reattachCurrentPrimaryFragment() {
                Fragment page = mCurrentPrimaryItem;

                if (page instanceof ReattachFragment) {
                    ((ReattachFragment) page).onReattach();
                }
            }

            private void clear() {
                mItems = null;
                notifyDataSetChanged();
            }

            /**
             * Only the first call after construction or clear builds the list; later calls keep it
             * even if TopCategoryManager's data changes. For example, categories [A, B] give items
             * [id-0 entry, A, B] and a count of 3.
             */
            public void updateDataIfChanged() {
                boolean recreateTab = false;

                if (mItems == null) {
                    mItems = new ArrayList<>();

                    TrustedTopCategory zeroCategory = new TrustedTopCategory();
                    zeroCategory.id = 0;
                    zeroCategory.parent = -1;
                    zeroCategory.name = "总榜";
                    mItems.add(zeroCategory);

                    List<TrustedTopCategory> categories = TopCategoryManager.getInstance().getData();
                    if (categories != null) {
                        mItems.addAll(categories);
                    }
                    // The pager is notified before the tab scroll is queued, so the tabs are
                    // rebuilt from the new list first.
                    notifyDataSetChanged();

                    recreateTab = true;
                }

                if (recreateTab) {
                    Timber.v("found flag recreateTab, delay update tab layout current select tab");

                    // The tab scroll is posted to run later on the UI thread, after the tabs have
                    // been rebuilt from the notify call.
                    Threads.postUi(new Runnable() {
                        @Override
                        public void run() {
                            mTopTabLayout.animateToCurrentTab();
                        }
                    });
                }
            }

            /**
             * Creates the arguments bundle if the fragment has none, then stores the value in it.
             */
            private void setFragmentArgs(Fragment fragment, String key, int value) {
                Bundle args = fragment.getArguments();
                if (args == null) {
                    args = new Bundle();
                    fragment.setArguments(args);
                }
                args.putInt(key, value);
            }

            /**
             * Gives defValue when the fragment has no bundle or the bundle lacks the key.
             */
            private int getFragmentArgs(Fragment fragment, String key, int defValue) {
                Bundle args = fragment.getArguments();
                if (args == null) {
                    return defValue;
                }

                return args.getInt(key, defValue);
            }

            @Override
            public Fragment getItem(int position) {
                TrustedTopCategory item = mItems.get(position);
                Fragment fragment = TopListTabViewFragment.newInstance(item);
                // The category id is stored in the page's arguments, so getItemPosition can map
                // the page back to its current position.
                setFragmentArgs(fragment, LOCAL_ARGS_FRAGMENT_TAB_ID, (int) getItemId(position));
                return fragment;
            }

            @Override
            public int getCount() {
                return mItems == null ? 0 : mItems.size();
            }

            /**
             * Linear scan that returns the first position whose category id matches. With ids [0,
             * 12, 7], tabId 7 gives 2 and tabId 99 gives defVal, as does a null list.
             */
            private int searchMajorTabItemPositionForMajorTabItemId(int tabId, int defVal) {
                final List<TrustedTopCategory> items = mItems;
                if (items != null) {
                    for (int i = 0, count = items.size(); i < count; i++) {
                        TrustedTopCategory it = items.get(i);
                        if (it.id == tabId) {
                            return i;
                        }
                    }
                }
                return defVal;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                mCurrentPrimaryItem = (Fragment) object;
            }

            @Override
            public int getItemPosition(Object object) {
                // A page without the key reads as Integer.MIN_VALUE. Unless some category has that
                // id, the search yields POSITION_NONE and the pager drops the page. After clear
                // every page yields POSITION_NONE.
                int fragmentTabId = getFragmentArgs((Fragment) object, LOCAL_ARGS_FRAGMENT_TAB_ID, Integer.MIN_VALUE);
                return searchMajorTabItemPositionForMajorTabItemId(fragmentTabId, POSITION_NONE);
            }

            @Override
            public long getItemId(int position) {
                // FragmentPagerAdapter tags its page fragments with this id, so a page for the
                // same category id is reused rather than recreated; two categories sharing an id
                // would share one fragment.
                return mItems.get(position).id;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mItems.get(position).name;
            }
        }

        /**
         * Overlay over the activity content with one grid cell per category; subclasses decide
         * what a cell click does.
         */
        private abstract class TopCategorySelector extends ExtOverlay {

            private final ViewDialog mViewDialog;

            private final View mTopSpace;
            private final View mItemClose;
            private final GridLayout mGridLayout;

            public TopCategorySelector(Activity activity, List<TrustedTopCategory> items, final int selectedPosition) {
                // Dimming is off, and the dialog is placed in the activity's content view.
                mViewDialog = new ViewDialog.Builder(activity)
                        .setParentView(findActivityContentView(activity))
                        .setContentView(R.layout.zcool_module_toplist_work_view_topcategory_selector)
                        .dimBackground(false)
                        .create();

                mTopSpace = mViewDialog.findViewById(R.id.top_space);
                // The top space is at least as tall as the top bar's top offset within its parent.
                mTopSpace.setMinimumHeight(mTopBar.getTop());

                mItemClose = mViewDialog.findViewById(R.id.item_close);
                mGridLayout = mViewDialog.findViewById(R.id.grid_layout);

                ViewUtil.onClick(mItemClose, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        mViewDialog.hide(false);
                    }
                });

                // Cell index i is the same as pager position i, because the cells are built in
                // mItems order.
                for (int i = 0, count = items.size(); i < count; i++) {
                    final TrustedTopCategory item = items.get(i);
                    final int index = i;
                    final boolean isSelected = index == selectedPosition;
                    inflateItem(item, index, isSelected);
                }
            }

            @Override
            public ViewDialog getViewDialog() {
                return mViewDialog;
            }

            private void inflateItem(final TrustedTopCategory item, final int index, final boolean isSelected) {
                // Inflated against the grid for its layout params but not attached; addView at the
                // end attaches it.
                View v = mInflater.inflate(R.layout.zcool_module_toplist_work_view_topcategory_selector_item,
                        mGridLayout,
                        false);

                TextView tv = ViewUtil.findViewById(v, R.id.item_text);
                tv.setText(item.name);
                // The activated state marks the cell of the page now shown.
                tv.setActivated(isSelected);

                ViewUtil.onClick(v, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The subclass callback runs first, then the overlay hides itself.
                        onItemClick(item, index, isSelected);
                        mViewDialog.hide(false);
                    }
                });
                mGridLayout.addView(v);
            }

            protected abstract void onItemClick(TrustedTopCategory item, int index, boolean isSelected);
        }
    }
}
