/*
 * Hosts the home screen: a top bar with search and "more" buttons, a tab strip, and a pager whose
 * pages are the tabs listed by MajorTabManager. HomeViewProxy builds the view data, and
 * showInitSuccessContentView creates a Content that wires the views and a FragmentPagerAdapter.
 * Later data changes go through onUpdateContentViewIfChanged to updateDataIfChanged. That method
 * reloads the tab list when its modify stamp changes and selects the suggested tab when that stamp
 * changes. The current tab's id is written back to MajorTabManager when state is saved and before
 * the tab editor opens, so the selection can be restored by id rather than by position.
 */
package com.milera.community.module.main.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.entity.trusted.TrustedMajorTabItem;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.manager.MajorTabManager;
import com.milera.community.manager.SettingsManager;
import com.milera.community.module.ext.studytip.StudyDynamicTipHelper;
import com.milera.community.module.ext.studytip.TabStudyTipDialog;
import com.milera.community.module.homerecommendlist.HomeRecommendListViewFragment;
import com.milera.community.module.main.home.majortab.HomeMajorTabObjectItemsViewFragment;
import com.milera.community.module.main.home.myfollow.MyFollowViewFragment;
import com.milera.community.module.main.home.study.StudyViewFragment;
import com.milera.community.module.majortabseditor.MajorTabsEditorActivity;
import com.milera.community.module.search.SearchActivity;
import com.milera.community.widget.FixTabLayout;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class HomeViewFragment
        extends BaseViewFragment<HomeViewProxy>
        implements HomeView, ReattachFragment {

    public static HomeViewFragment newInstance() {
        // The fragment takes no arguments, but an empty bundle is still attached.
        Bundle args = new Bundle();
        HomeViewFragment fragment = new HomeViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected HomeViewProxy newDefaultViewProxy() {
        return new HomeViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData dynamicViewData) {
        // Any Content from an earlier init is closed first, so its adapter items are cleared
        // before a new Content replaces it.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, container, (HomeViewProxy.ViewData) dynamicViewData);
    }

    /**
     * Non-null only between a successful init and onDestroyView; every caller reads it into a
     * local and returns on null.
     */
    private Content mContent;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing and nulling here makes later onReattach, save or update calls do nothing once
        // the view is gone.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        HomeViewProxy homeViewProxy = getDefaultViewProxy();
        if (homeViewProxy == null) {
            return;
        }
        HomeViewProxy.ViewData viewData = (HomeViewProxy.ViewData) homeViewProxy.getDynamicViewData();
        Content content = mContent;
        // The view data may not exist before init finishes, and mContent is null after the view is
        // destroyed, so either case skips the update.
        if (content == null || viewData == null) {
            return;
        }
        content.compareAndSetViewData(viewData);
    }

    @Override
    public void onReattach() {
        // Re-attaching the home screen is forwarded to whichever child page the pager last
        // reported as primary.
        Content content = mContent;
        if (content != null) {
            content.mDataAdapter.reattachCurrentPrimaryFragment();
        }
    }

    @Override
    protected void onSaveDataObject(@NonNull Map outState) {
        super.onSaveDataObject(outState);
        // After the base state is saved, the current tab's id is stored so the selection survives
        // a restore.
        saveUnsafeSuggestSelectMajorTabItemId();
    }

    private void saveUnsafeSuggestSelectMajorTabItemId() {
        Content content = mContent;
        if (content == null) {
            return;
        }
        int currentPosition = content.mPager.getCurrentItem();
        int pageSize = content.mDataAdapter.getCount();
        // getItemId indexes into mItems, so the position must lie inside the adapter's count; with
        // no items, count 0 and position 0 fail 0 >= 0 and nothing is saved.
        if (currentPosition < 0 || pageSize < 0 || currentPosition >= pageSize) {
            return;
        }
        // The tab's own id is stored rather than its position, so the choice still matches after
        // the tab list is reordered or edited.
        int currentId = (int) content.mDataAdapter.getItemId(currentPosition);
        MajorTabManager.getInstance().setUnsafeSuggestSelectMajorTabItemId(currentId, false);
    }

    /**
     * Owns the views and pager adapter for one content lifetime, and also answers the study-tip
     * helper's lookups for the study tab's text view and the host activity.
     */
    private class Content extends CompareViewDataContentViewHelper<HomeViewProxy.ViewData> implements StudyDynamicTipHelper.TabStudyFinder {

        private final View mActionSearch;
        private final View mActionMore;
        private final FixTabLayout mTopTabLayout;
        private final ViewPager mPager;
        /**
         * Read by the outer fragment as well, for the current page, item ids and re-attach
         * forwarding.
         */
        private final DataAdapter mDataAdapter;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, HomeViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_main_home_view, viewData);

            View topBar = ViewUtil.findViewById(mRootView, R.id.top_bar);
            mActionSearch = ViewUtil.findViewById(topBar, R.id.action_search);
            mActionMore = ViewUtil.findViewById(topBar, R.id.action_more);
            mTopTabLayout = (FixTabLayout) ViewUtil.findViewById(topBar, R.id.top_tab_layout);
            mPager = (ViewPager) ViewUtil.findViewById(mRootView, R.id.pager);

            ViewUtil.onClick(mActionSearch, v -> {
                Timber.v("click action search");
                Activity hostActivity = HomeViewFragment.this.getActivity();
                if (hostActivity != null) {
                    Intent intent = SearchActivity.startIntent(hostActivity);
                    hostActivity.startActivity(intent);
                }
            });
            ViewUtil.onClick(mActionMore, v -> {
                Timber.v("click action more");
                Activity hostActivity = HomeViewFragment.this.getActivity();
                if (hostActivity != null) {
                    // The current tab id is saved before the editor opens, so when the tab list
                    // comes back changed, updateDataIfChanged can select the same tab by id.
                    saveUnsafeSuggestSelectMajorTabItemId();
                    Intent intent = MajorTabsEditorActivity.startIntent(hostActivity);
                    hostActivity.startActivity(intent);
                }
            });

            mDataAdapter = new DataAdapter();
            // The adapter is set before setupWithViewPager, so the tab strip is built from the
            // adapter's titles.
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
                    // Tapping the already selected tab asks that page to re-attach; selecting or
                    // leaving a tab needs no extra work here.
                    mDataAdapter.reattachCurrentPrimaryFragment();
                }
            });

            // Runs once at construction, so the first tab list and suggested selection are applied
            // without waiting for a change callback.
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
            // Emptying the adapter after the base close drops its pages from the pager.
            mDataAdapter.clear();
        }

        private class DataAdapter extends FragmentPagerAdapter {

            /**
             * Tab list from MajorTabManager; null until the first update and after clear, which
             * getCount reports as zero pages.
             */
            private List<TrustedMajorTabItem> mItems;
            /**
             * Starts at Long.MIN_VALUE so the first updateDataIfChanged sees a different stamp and
             * loads the tabs.
             */
            private long mMajorTabsLastModify = Long.MIN_VALUE;
            /**
             * Same sentinel idea: the first update compares against the manager's stamp and, when
             * they differ, tries to restore the suggested tab.
             */
            private long mUnsafeSuggestSelectMajorTabItemIdLastModify = Long.MIN_VALUE;
            /**
             * Last fragment passed to setPrimaryItem; it is the target of re-attach calls.
             */
            private Fragment mCurrentPrimaryItem;
            /**
             * Argument key under which each page fragment records its tab id, read back in
             * getItemPosition.
             */
            private static final String LOCAL_ARGS_FRAGMENT_MAJOR_TAB_ITEM_ID = "home.local.args.majorTabItemId";

            public DataAdapter() {
                super(HomeViewFragment.this.getChildFragmentManager());
            }

            public void reattachCurrentPrimaryFragment() {
                Fragment curr = mCurrentPrimaryItem;
                if (curr instanceof ReattachFragment) {
                    ((ReattachFragment) curr).onReattach();
                }
            }

            private void clear() {
                // The list becomes null and the stamp -1, so getCount returns 0 and the pager
                // removes its pages on notify.
                mMajorTabsLastModify = -1L;
                mItems = null;
                notifyDataSetChanged();
            }

            public void updateDataIfChanged() {
                long majorTabsLastModify = MajorTabManager.getInstance().getLastModify();
                boolean recreateTab = false;
                boolean restoredSelectItemPosition = false;
                // The tab list is reloaded only when the manager's stamp differs from the cached
                // one; notifyDataSetChanged then makes the pager ask getItemPosition for each
                // existing page.
                if (mMajorTabsLastModify != majorTabsLastModify) {
                    Timber.v("DataAdapter update diff majorTab last modify local:%s, target:%s", mMajorTabsLastModify, majorTabsLastModify);
                    mMajorTabsLastModify = majorTabsLastModify;
                    mItems = MajorTabManager.getInstance().getUsedTabs();
                    recreateTab = true;
                    notifyDataSetChanged();
                } else {
                    Timber.v("DataAdapter update ignore majorTab last modify local:%s, target:%s", mMajorTabsLastModify, majorTabsLastModify);
                }

                // Checked separately from the list stamp, and after it, because the search below
                // uses the freshly loaded mItems.
                if (mUnsafeSuggestSelectMajorTabItemIdLastModify != MajorTabManager.getInstance().getUnsafeSuggestSelectMajorTabItemIdLastModify()) {
                    mUnsafeSuggestSelectMajorTabItemIdLastModify = MajorTabManager.getInstance().getUnsafeSuggestSelectMajorTabItemIdLastModify();
                    int suggestSelectId = MajorTabManager.getInstance().getUnsafeSuggestSelectMajorTabItemId();
                    // Returns -1 when the suggested id is not among the current tabs, and then the
                    // pager keeps its current page.
                    int resultPosition = searchMajorTabItemPositionForMajorTabItemId(suggestSelectId, -1);
                    Timber.v("try restore unsafeSuggestSelectItem id:%s position:%s", suggestSelectId, resultPosition);
                    if (resultPosition >= 0) {
                        Content.this.mPager.setCurrentItem(resultPosition);
                        restoredSelectItemPosition = true;
                    }
                }

                if (recreateTab) {
                    Timber.v("found flag recreateTab, delay update tab layout current select tab");
                    // After a rebuild the tab indicator is moved to the selected tab in a later
                    // UI-thread pass, not inside this update.
                    Threads.postUi(() -> Content.this.mTopTabLayout.animateToCurrentTab());

                    if (SettingsManager.getInstance().needShowTabStudyTip()) {
                        // Content registers as the study-tab finder only when settings ask for the
                        // tip, and only after a further posted pass and an animation frame, so the
                        // rebuilt tabs exist when the helper looks for the study tab.
                        Threads.postUi(() -> Content.this.mTopTabLayout.postOnAnimation(() -> StudyDynamicTipHelper.setTabStudyFinder(Content.this)));
                    }
                } else if (restoredSelectItemPosition) {
                    Timber.v("restoredSelectItemPosition without post select TabLayout");

                }
            }

            private void setFragmentArgs(Fragment fragment, String key, int value) {
                // Any existing argument bundle is reused, so arguments the page factory set are
                // kept alongside the tab id.
                Bundle arguments = fragment.getArguments();
                if (arguments == null) {
                    arguments = new Bundle();
                    fragment.setArguments(arguments);
                }
                arguments.putInt(key, value);
            }

            private int getFragmentArgs(Fragment fragment, String key, int defaultValue) {
                Bundle arguments = fragment.getArguments();
                // Returns defaultValue when the fragment has no bundle or the key is missing.
                return arguments == null ? defaultValue : arguments.getInt(key, defaultValue);
            }

            @Override
            public Fragment getItem(int position) {
                // mItems must be non-null here; the pager only asks for positions below getCount,
                // which is zero while the list is null.
                TrustedMajorTabItem trustedMajorTabItem = mItems.get(position);
                // fixed tabs: -1 recommend, -2 follow, -5 study; others are major tab categories
                if (trustedMajorTabItem.id == -1) {
                    HomeRecommendListViewFragment homeRecommendListViewFragment = HomeRecommendListViewFragment.newInstance();
                    // Each branch stores the same tab id, equal to getItemId(position), so
                    // getItemPosition can later find where this fragment's tab now sits.
                    setFragmentArgs(homeRecommendListViewFragment, LOCAL_ARGS_FRAGMENT_MAJOR_TAB_ITEM_ID, (int) getItemId(position));
                    return homeRecommendListViewFragment;
                } else if (trustedMajorTabItem.id == -2) {
                    MyFollowViewFragment myFollowViewFragment = MyFollowViewFragment.newInstance();
                    setFragmentArgs(myFollowViewFragment, LOCAL_ARGS_FRAGMENT_MAJOR_TAB_ITEM_ID, (int) getItemId(position));
                    return myFollowViewFragment;
                } else if (trustedMajorTabItem.id == -5) {
                    StudyViewFragment studyViewFragment = StudyViewFragment.newInstance();
                    setFragmentArgs(studyViewFragment, LOCAL_ARGS_FRAGMENT_MAJOR_TAB_ITEM_ID, (int) getItemId(position));
                    return studyViewFragment;
                } else {
                    // Category tabs receive their whole item; the fixed tabs get only the id in
                    // their arguments.
                    HomeMajorTabObjectItemsViewFragment homeMajorTabObjectItemsViewFragment = HomeMajorTabObjectItemsViewFragment.newInstance(mItems.get(position));
                    setFragmentArgs(homeMajorTabObjectItemsViewFragment, LOCAL_ARGS_FRAGMENT_MAJOR_TAB_ITEM_ID, (int) getItemId(position));
                    return homeMajorTabObjectItemsViewFragment;
                }
            }

            @Override
            public int getCount() {
                return mItems == null ? 0 : mItems.size();
            }

            private int searchMajorTabItemPositionForMajorTabItemId(int itemId, int defaultValue) {
                if (mItems != null) {
                    // A linear scan that returns the first index whose id matches; duplicate ids
                    // would always resolve to the first one.
                    for (int i = 0, size = mItems.size(); i < size; i++) {
                        if (mItems.get(i).id == itemId) {
                            return i;
                        }
                    }
                }
                return defaultValue;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // Recorded after the base call, so reattachCurrentPrimaryFragment reaches the page
                // the pager currently treats as visible.
                mCurrentPrimaryItem = (Fragment) object;
            }

            @Override
            public int getItemPosition(Object object) {
                // A fragment without the stored id gets Integer.MIN_VALUE, which matches no tab.
                // Example: tabs [-1, -2, 7] becoming [-1, 7] move the id-7 page from 2 to 1, and
                // the id -2 page gets POSITION_NONE and is removed.
                int itemId = getFragmentArgs((Fragment) object, LOCAL_ARGS_FRAGMENT_MAJOR_TAB_ITEM_ID, Integer.MIN_VALUE);
                return searchMajorTabItemPositionForMajorTabItemId(itemId, POSITION_NONE);
            }

            @Override
            public long getItemId(int position) {
                TrustedMajorTabItem id = mItems.get(position);
                // FragmentPagerAdapter tags and reuses child fragments by this id, so a tab keeps
                // its fragment when its position changes.
                return id.id;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mItems.get(position).name;
            }

        }

        /**
         * Weak, so a dismissed dialog can be collected; showTip treats a cleared reference the
         * same as no dialog.
         */
        private WeakReference<TabStudyTipDialog> mCurrentTabStudyTipDialogRef;

        @Override
        @Nullable
        public TextView findTabStudyTextView() {
            // isAbort gates both finder lookups: when it is true, the helper gets null and finds
            // no study tab and no host activity.
            if (isAbort()) {
                return null;
            }
            List<TrustedMajorTabItem> items = mDataAdapter.mItems;
            if (items == null || items.isEmpty()) {
                return null;
            }
            int studyIndex = -1;
            for (int i = 0, size = items.size(); i < size; i++) {
                TrustedMajorTabItem item = items.get(i);
                // -5 is the study tab id
                if (item.id == -5) {
                    studyIndex = i;
                    break;
                }
            }
            if (studyIndex < 0) {
                return null;
            }
            // The tab at the same index as the study item in mItems is used; null is returned if
            // the strip has no tab there yet.
            FixTabLayout.Tab tab = mTopTabLayout.getTabAt(studyIndex);
            if (tab == null) {
                return null;
            }
            return tab.getTabTextView();
        }

        @Override
        @Nullable
        public Activity findHostActivity() {
            if (isAbort()) {
                return null;
            }
            return HomeViewFragment.this.getActivity();
        }

        @Override
        public void showTip(Activity activity, TextView textView) {
            TabStudyTipDialog tabStudyTipDialog = mCurrentTabStudyTipDialogRef != null ? mCurrentTabStudyTipDialogRef.get() : null;
            // A dialog that still exists but is no longer shown counts as absent, so a new tip may
            // replace it.
            if (tabStudyTipDialog != null && !tabStudyTipDialog.getViewDialog().isShown()) {
                tabStudyTipDialog = null;
            }
            if (tabStudyTipDialog != null) {
                // A tip is already showing, so no second dialog is opened on top of it.
                return;
            }
            tabStudyTipDialog = new TabStudyTipDialog(activity, textView);
            tabStudyTipDialog.getViewDialog().show();
            mCurrentTabStudyTipDialogRef = new WeakReference<>(tabStudyTipDialog);
        }

    }

}
