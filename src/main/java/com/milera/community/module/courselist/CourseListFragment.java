/*
 * Shows the course list as tabs over a ViewPager: one added "all" tab plus one tab per top
 * category from TopCategoryManager, each page a CourseListTabViewFragment.
 * showInitSuccessContentView builds a Content that wires the title bar, tab layout and pager and
 * fills the DataAdapter; later view data goes through compareAndSetViewData and can refill it. The
 * right top-bar action opens an overlay grid of categories that moves the pager to the chosen tab.
 * Reselecting a tab or reattaching the fragment forwards onReattach to the current page fragment
 * when it supports it.
 */
package com.milera.community.module.courselist;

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

import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedTopCategory;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.manager.TopCategoryManager;
import com.milera.community.module.courselist.tab.CourseListTabViewFragment;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.widget.FixTabLayout;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CourseListFragment extends BaseViewFragment<CourseListProxy> implements CourseListView, ReattachFragment {

    public static CourseListFragment newInstance() {
        // Empty arguments; the fragment takes no parameters.
        Bundle args = new Bundle();
        CourseListFragment fragment = new CourseListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CourseListProxy newDefaultViewProxy() {
        return new CourseListProxy(this);
    }

    private Content mContent;

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @NonNull DynamicViewData dynamicViewData) {
        // Any previous Content is closed first, which empties its adapter, before a new one
        // replaces it.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, parent, (CourseListProxy.ViewData) dynamicViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Closing empties the adapter's items, so the pager drops its pages along with the view.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        CourseListProxy proxy = getDefaultViewProxy();
        // Without a proxy or view data there is nothing to compare, so the current content is
        // kept.
        if (proxy == null) {
            return;
        }

        CourseListProxy.ViewData viewData = (CourseListProxy.ViewData) proxy.getDynamicViewData();

        if (mContent != null
                && viewData != null) {
            // A change reaches Content's onViewDataChanged, which refills the tabs.
            mContent.compareAndSetViewData(viewData);
        }
    }

    @Override
    public void onReattach() {
        if (mContent != null) {
            // Passes the reattach on to the page fragment the pager last made primary.
            mContent.mDataAdapter.reattachCurrentPrimaryFragment();
        }
    }

    private class Content extends BaseViewFragment<CourseListProxy>.CompareViewDataContentViewHelper<CourseListProxy.ViewData> {

        /**
         * Runs after the superclass constructor, so it sees whatever mRootView that constructor
         * set.
         */
        private final TitleBar mTitleBar = new TitleBar(ViewUtil.findViewById(mRootView, R.id.title_bar));
        private final View mTopBar, mActionLeft, mActionRight;
        private final FixTabLayout mTopTabLayout;
        private final ViewPager mPager;

        private final DataAdapter mDataAdapter;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup parent, CourseListProxy.ViewData dynamicViewData) {
            super(activity, inflater, parent, R.layout.zcool_module_courselist_view, dynamicViewData);

           ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   requestFinishActivity();
               }
           });

            // The top bar is found under the root, and its two actions and its tab layout are
            // found inside it.
            mTopBar = ViewUtil.findViewById(mRootView, R.id.top_bar);
            mActionLeft = ViewUtil.findViewById(mTopBar, R.id.action_left);
            mActionRight = ViewUtil.findViewById(mTopBar, R.id.action_right);
            mTopTabLayout = ViewUtil.findViewById(mTopBar, R.id.top_tab_layout);
            mPager = ViewUtil.findViewById(mRootView, R.id.pager);

            ViewUtil.onClick(mActionLeft, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                }
            });

            // Opens the category selector only while the fragment is still attached to an
            // activity.
            ViewUtil.onClick(mActionRight, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // Tabs come from the pager's adapter; they stay empty until fillContentInternal fills
            // it below.
            mTopTabLayout.setupWithViewPager(mPager);

            mTopTabLayout.addOnTabSelectedListener(new FixTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(FixTabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(FixTabLayout.Tab tab) {
                }

                // Tapping the tab that is already selected asks its page to reattach, as the
                // fragment's own onReattach does.
                @Override
                public void onTabReselected(FixTabLayout.Tab tab) {
                    mDataAdapter.reattachCurrentPrimaryFragment();
                }
            });

            // Fills the tabs once at construction; later view data changes go through
            // onViewDataChanged.
            fillContentInternal();
        }

        /**
         * Overlay that places one grid cell per category in a ViewDialog over the activity's
         * content view. Subclasses decide what a click does, and each item click then hides the
         * dialog.
         */
        private abstract class TopCategorySelector extends ExtOverlay {

            private final ViewDialog mViewDialog;

            private final View mTopSpace, mItemClose;
            private final GridLayout mGridLayout;

            public TopCategorySelector(Activity activity, List<TrustedTopCategory> items, int selectedIndex) {
                mViewDialog = new ViewDialog.Builder(activity)
                        .setParentView(findActivityContentView(activity))
                        .setContentView(R.layout.zcool_module_courselist_view_topcategory_selector)
                        .create();

                mTopSpace = mViewDialog.findViewById(R.id.top_space);
                // The spacer's minimum height is the top bar's top offset within its parent, so
                // the grid starts down at the top bar's position.
                mTopSpace.setMinimumHeight(mTopBar.getTop());

                mItemClose = mViewDialog.findViewById(R.id.item_close);
                mGridLayout = (GridLayout) mViewDialog.findViewById(R.id.grid_layout);

                ViewUtil.onClick(mItemClose, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewDialog.hide(false);
                    }
                });

                int itemCount = items.size();
                for (int i = 0; i < itemCount; i++) {
                    TrustedTopCategory item = items.get(i);
                    // Only the item at selectedIndex is marked; an index outside 0 to size-1 marks
                    // none.
                    boolean selected = i == selectedIndex;
                    inflateItem(item, i, selected);
                }
            }

            protected abstract void onItemClick(TrustedTopCategory item, int index, boolean selected);

            @Override
            public ViewDialog getViewDialog() {
                return mViewDialog;
            }

            private void inflateItem(final TrustedTopCategory item, final int index, final boolean selected) {
                View itemView = mInflater.inflate(R.layout.zcool_module_courselist_view_topcategory_selector_item, mGridLayout, false);
                TextView itemText = ViewUtil.findViewById(itemView, R.id.item_text);
                itemText.setText(item.name);
                // The activated state marks the current tab's text for styling.
                itemText.setActivated(selected);
                ViewUtil.onClick(itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The subclass callback runs before the dialog hides; selected is the
                        // state from when the selector was built.
                        onItemClick(item, index, selected);
                        mViewDialog.hide(false);
                    }
                });
                mGridLayout.addView(itemView);
            }

        }

        private void showTopCategorySelector() {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            // Before the adapter is filled there are no categories to show.
            if (mDataAdapter.mItems == null) {
                Timber.e("items is null");
                return;
            }

            if (mTopBar.getWidth() < 0) {
                Timber.e("top bar not shown");
                return;
            }

            // The pager's current item works as the selected index because grid cells and pages
            // follow the same order of mItems; choosing a cell jumps without animation.
            new TopCategorySelector(activity, mDataAdapter.mItems, mPager.getCurrentItem()) {
                @Override
                protected void onItemClick(TrustedTopCategory item, int index, boolean selected) {
                    mPager.setCurrentItem(index, false);
                }
            }.getViewDialog().show();
        }

        @Override
        protected void onViewDataChanged() {
            fillContentInternal();
        }

        /**
         * Pager adapter over mItems. Each page fragment stores its category id in its arguments,
         * and getItemPosition uses that id to find where an existing fragment belongs after the
         * list changes.
         */
        private class DataAdapter extends FragmentPagerAdapter {

            public DataAdapter() {
                super(getChildFragmentManager());
            }

            /**
             * Updated on each setPrimaryItem so a reattach reaches the page being shown.
             */
            private Fragment mCurrentPrimaryItem;

            public void reattachCurrentPrimaryFragment() {
                if (mCurrentPrimaryItem instanceof ReattachFragment) {
                    ((ReattachFragment) mCurrentPrimaryItem).onReattach();
                }
            }

            /**
             * Null until first filled and again after clear(); getCount returns 0 while it is
             * null.
             */
            private List<TrustedTopCategory> mItems;

            private void clear() {
                mItems = null;
                // Notifying after nulling the list makes the pager see zero pages.
                notifyDataSetChanged();
            }

            /**
             * Builds the list only when mItems is null, so once filled a call does nothing until
             * clear() runs. The list starts with an "all" entry (id 0, parent -1) ahead of the
             * manager's categories; for example, three manager categories give four tabs.
             */
            public void updateDataIfChanged() {
                boolean recreateTab = false;

                if (mItems == null) {
                    recreateTab = true;
                    mItems = new ArrayList<>();

                    // 全部tab
                    TrustedTopCategory topCategory = new TrustedTopCategory();
                    topCategory.id = 0;
                    topCategory.parent = -1;
                    topCategory.name = "全部";
                    mItems.add(topCategory);

                    List<TrustedTopCategory> items = TopCategoryManager.getInstance().getData();
                    // With no manager data the pager still shows the single "all" tab.
                    if (items != null) {
                        mItems.addAll(items);
                    }
                    notifyDataSetChanged();
                }

                if (recreateTab) {
                    Timber.v("found flag recreateTab, delay update tab layout current select tab");
                    // The tab indicator update is posted to the UI thread so it runs after the tab
                    // layout has handled notifyDataSetChanged.
                    Threads.postUi(new Runnable() {
                        @Override
                        public void run() {
                            mTopTabLayout.animateToCurrentTab();
                        }
                    });
                }
            }

            /**
             * Argument key under which each page fragment's tab id is stored.
             */
            private static final String LOCAL_ARGS_FRAGMENT_TAB_ID = "local.args.tabid";

            private void setFragmentArgs(Fragment fragment, String key, int value) {
                // Creates the Bundle when the fragment has none; existing arguments are kept and
                // only this key is set.
                Bundle args = fragment.getArguments();
                if (args == null) {
                    args = new Bundle();
                    fragment.setArguments(args);
                }
                args.putInt(key, value);
            }

            private int getFragmentArgs(Fragment fragment, String key, int defVal) {
                Bundle args = fragment.getArguments();
                if (args == null) {
                    return defVal;
                }
                return args.getInt(key, defVal);
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = CourseListTabViewFragment.newInstance(mItems.get(position));
                // The category id from getItemId is saved into the fragment's arguments (cast from
                // long to int) so getItemPosition can find it later; FragmentPagerAdapter also
                // names fragments by getItemId, so a category keeps its fragment when its position
                // shifts.
                setFragmentArgs(fragment, LOCAL_ARGS_FRAGMENT_TAB_ID, (int) getItemId(position));
                return fragment;
            }

            @Override
            public int getCount() {
                if (mItems == null) {
                    return 0;
                }
                return mItems.size();
            }

            /**
             * Linear search for the first category with the given id, returning defaultPosition
             * when mItems is null or no id matches; for example, ids [0, 12, 7] and id 7 give 2.
             */
            private int searchMajorTabItemPositionForMajorTabItemId(int id, int defaultPosition) {
                int position = defaultPosition;

                if (mItems != null) {
                    int itemCount = mItems.size();
                    for (int i = 0; i < itemCount; i++) {
                        TrustedTopCategory item = mItems.get(i);
                        if (item.id == id) {
                            position = i;
                            break;
                        }
                    }
                }

                return position;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                mCurrentPrimaryItem = (Fragment) object;
            }

            @Override
            public int getItemPosition(Object object) {
                // A fragment without a stored id reads Integer.MIN_VALUE. An id missing from the
                // current list returns POSITION_NONE, which makes the pager remove that page, so
                // after clear() every page is removed.
                int oldId = getFragmentArgs(((Fragment) object), LOCAL_ARGS_FRAGMENT_TAB_ID, Integer.MIN_VALUE);
                return searchMajorTabItemPositionForMajorTabItemId(oldId, POSITION_NONE);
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

        /**
         * Shared by the constructor and onViewDataChanged.
         */
        private void fillContentInternal() {
            mDataAdapter.updateDataIfChanged();
        }

        @Override
        public void close() throws IOException {
            super.close();

            // Besides the base cleanup, emptying the adapter removes the pager's pages.
            mDataAdapter.clear();
        }

    }

}
