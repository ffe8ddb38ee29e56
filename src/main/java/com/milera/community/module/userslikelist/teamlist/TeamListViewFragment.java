/*
 * Shows a paged list of teams under four filter buttons for type, category, city and sort. The
 * fragment creates a TeamListViewProxy, a DataAdapter that turns page reload requests into
 * loadFirstPage or loadNextPage calls, and a Content helper that binds the filter labels to the
 * proxy's ViewData. Tapping a filter opens an overlay anchored at the divider. Picking an item
 * writes the choice into the shared ViewData, bumps its lastModify and asks the proxy to update
 * the content view if it changed. When Content.onViewDataChanged runs, the labels are refilled and
 * page 0 is reloaded with the new options. mDataAdapter exists only from createPageDataAdapter
 * until onDestroyView, and onReattach depends on that.
 */
package com.milera.community.module.userslikelist.teamlist;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.data.api.entity.trusted.TrustedCityCategory;
import com.milera.community.data.api.entity.trusted.TrustedTopCategory;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultSelfPageDataAdapter;
import com.milera.community.module.builtin.TeamSort;
import com.milera.community.module.builtin.TeamType;
import com.milera.community.module.builtin.overlay.CityOverlay;
import com.milera.community.module.builtin.overlay.TeamCategoryOverlay;
import com.milera.community.module.builtin.overlay.TeamSortOverlay;
import com.milera.community.module.builtin.overlay.TeamTypeOverlay;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class TeamListViewFragment extends BasePageViewFragment<TeamListViewProxy> implements TeamListView, ReattachFragment {

    /**
     * Attaches an empty Bundle, so getArguments returns a bundle rather than null even though no
     * arguments are passed.
     */
    @NonNull
    public static TeamListViewFragment newInstance() {
        Bundle args = new Bundle();
        TeamListViewFragment fragment = new TeamListViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The proxy receives this fragment as its TeamListView, and the proxy's load requests check
     * that view before doing any work.
     */
    @Override
    protected TeamListViewProxy newDefaultViewProxy() {
        return new TeamListViewProxy(this);
    }

    /**
     * Set when the page adapter is created and cleared in onDestroyView. A null value means the
     * view is gone, and onReattach tests for that before touching the list.
     */
    private DataAdapter mDataAdapter;

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        // The base class tears down first, then the reference is dropped so a later onReattach
        // does not scroll a RecyclerView that no longer exists.
        super.onDestroyView();
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        // With no view it returns at once without reloading. Otherwise a non-empty list jumps to
        // the top and page 0 is reloaded. An empty list skips the scroll but is still reloaded.
        Timber.v("onReattach");
        if (mDataAdapter == null) {
            return;
        }
        if (mDataAdapter.getItemCount() > 0) {
            final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
            // scroll to top without item animations, then restore the animator
            recyclerView.setItemAnimator(null);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // scrollToPositionWithOffset(0, 0) pins item 0's top edge to the list's top edge. The
            // generic scrollToPosition fallback only brings item 0 into view.
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager)layoutManager).scrollToPositionWithOffset(0, 0);
            } else {
                recyclerView.scrollToPosition(0);
            }
            // The animator is restored only after one UI post and then the next animation frame.
            // The scroll is therefore laid out while no animator is set, so the jump is not
            // animated.
            Threads.postUi(new Runnable() {
                @Override
                public void run() {
                    recyclerView.postOnAnimation(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                        }
                    });
                }
            });
        }
        // Runs even when the list was empty, so reattaching always refreshes the first page.
        loadFirstPage();
    }

    /**
     * Only the distinction between page 0 and any other page reaches the fragment. For example, a
     * reload request for page 3 becomes plain loadNextPage, and the fragment's paging state
     * decides which page comes next.
     */
    private class DataAdapter extends DefaultSelfPageDataAdapter {

        public DataAdapter(Fragment host, RecyclerView recyclerView) {
            super(host, recyclerView);
        }

        @Override
        public Fragment getHostFragment() {
            // Always returns the enclosing fragment, whatever host was passed to the constructor.
            return TeamListViewFragment.this;
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Page 0 restarts the list, which makes the proxy take a fresh snapshot of the filter
            // options.
            if (pageNo == 0) {
                TeamListViewFragment.this.loadFirstPage();
            } else {
                TeamListViewFragment.this.loadNextPage();
            }
        }
    }

    /**
     * Content reuses the base helper that compares view data. It reacts only when the ViewData
     * compare id changes, and it owns the filter row views.
     */
    private class Content extends BasePageViewFragment<TeamListViewProxy>.CompareViewDataPageContentViewHelper<TeamListViewProxy.ViewData> {

        /**
         * These initializers run after the super constructor returns and before
         * fillContentInternal at the end of this constructor. They rely on mRootView being ready
         * by then.
         */
        private final View mItemOptions = ViewUtil.findViewById(mRootView, R.id.item_options);
        /**
         * Every filter overlay is anchored to this divider view.
         */
        private final View mItemDivider = ViewUtil.findViewById(mRootView, R.id.item_divider);
        /**
         * The four labels are looked up inside mItemOptions, not inside the whole root view.
         */
        private final TextView mItemOptionType = ViewUtil.findViewById(mItemOptions, R.id.item_option_type);
        private final TextView mItemOptionCategory = ViewUtil.findViewById(mItemOptions, R.id.item_option_category);
        private final TextView mItemOptionCity = ViewUtil.findViewById(mItemOptions, R.id.item_option_city);
        private final TextView mItemOptionSort = ViewUtil.findViewById(mItemOptions, R.id.item_option_sort);

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup root, TeamListViewProxy.ViewData viewData) {
            super(activity, layoutInflater, root, R.layout.zcool_module_userslikelist_teamlist_view, viewData);
            // Fills the labels and wires the click listeners once when the content is built. Later
            // changes go through onViewDataChanged.
            fillContentInternal();
        }

        @Override
        protected void onViewDataChanged() {
            // Labels are refreshed before the reload, so the row shows the new choice while page 0
            // loads. Each filter change therefore restarts paging from the first page.
            fillContentInternal();
            TeamListViewFragment.this.loadFirstPage();
        }

        private void fillContentInternal() {
            // Type and sort always show the selected item's name.
            mItemOptionType.setText(mViewData.optionType.name);
            // Any category id of zero or below shows the fixed placeholder label. The default
            // TeamCategory.ALL entry gets that label whenever its id is not positive.
            if (mViewData.optionCategory.id <= 0) {
                mItemOptionCategory.setText("领域");
            } else {
                mItemOptionCategory.setText(mViewData.optionCategory.name);
            }
            // Only id 0 shows the placeholder. The default city the proxy builds has id 0, so its
            // own name is never shown here. A negative city id would show its name instead.
            if (mViewData.optionCity.id == 0) {
                mItemOptionCity.setText("城市");
            } else {
                mItemOptionCity.setText(mViewData.optionCity.name);
            }
            mItemOptionSort.setText(mViewData.optionSort.name);

            // Listeners are installed again on every fill. They read mViewData when the click
            // happens, so each overlay opens with the current selection.
            ViewUtil.onClick(mItemOptionType, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The activity is null when the fragment is detached. The click is then logged
                    // and ignored, because no overlay can be shown.
                    FragmentActivity activity = TeamListViewFragment.this.getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    // The overlay gets the option list and the current item, then shows itself
                    // through its dialog.
                    new TeamTypeOverlay(activity, mItemDivider, mViewData.optionTypeData, mViewData.optionType) {
                        @Override
                        protected boolean onItemClick(TeamType.Item optionType) {
                            // If the proxy is gone, the selection is dropped. The method still
                            // returns true, as it does on the normal path.
                            TeamListViewProxy proxy = TeamListViewFragment.this.getDefaultViewProxy();
                            if (proxy == null) {
                                Timber.e("view proxy is null");
                                return true;
                            }
                            // The order matters. The option is written first, then lastModify is
                            // bumped so getCompareId changes, and only then is the update
                            // requested. Without the bump, the compare step could treat the data
                            // as unchanged.
                            mViewData.optionType = optionType;
                            mViewData.refreshLastModify();
                            proxy.requestUpdateContentViewIfChanged();
                            return true;
                        }

                        @Override
                        protected void onAddToParent() {
                            // The label is selected and bold while the overlay is attached, and
                            // onRemoveFromParent restores it. The same pattern is used for all
                            // four filters.
                            super.onAddToParent();
                            mItemOptionType.setSelected(true);
                            mItemOptionType.setTypeface(null, Typeface.BOLD);
                        }

                        @Override
                        protected void onRemoveFromParent() {
                            super.onRemoveFromParent();
                            mItemOptionType.setSelected(false);
                            mItemOptionType.setTypeface(null, Typeface.NORMAL);
                        }
                    }.getViewDialog().show();
                }
            });
            ViewUtil.onClick(mItemOptionCategory, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    FragmentActivity activity = TeamListViewFragment.this.getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    // Works the same way as the type filter, using the category list that the
                    // proxy built with the ALL entry first.
                    new TeamCategoryOverlay(activity, mItemDivider, mViewData.optionCategoryData, mViewData.optionCategory) {
                        @Override
                        protected boolean onItemClick(TrustedTopCategory optionCategory) {
                            TeamListViewProxy proxy = TeamListViewFragment.this.getDefaultViewProxy();
                            if (proxy == null) {
                                Timber.e("view proxy is null");
                                return true;
                            }
                            mViewData.optionCategory = optionCategory;
                            mViewData.refreshLastModify();
                            proxy.requestUpdateContentViewIfChanged();
                            return true;
                        }

                        @Override
                        protected void onAddToParent() {
                            super.onAddToParent();
                            mItemOptionCategory.setSelected(true);
                            mItemOptionCategory.setTypeface(null, Typeface.BOLD);
                        }

                        @Override
                        protected void onRemoveFromParent() {
                            super.onRemoveFromParent();
                            mItemOptionCategory.setSelected(false);
                            mItemOptionCategory.setTypeface(null, Typeface.NORMAL);
                        }
                    }.getViewDialog().show();
                }
            });
            ViewUtil.onClick(mItemOptionCity, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    FragmentActivity activity = TeamListViewFragment.this.getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    // The city overlay takes only the current city, with no option list. Its
                    // callback returns nothing.
                    new CityOverlay(activity, mItemDivider, mViewData.optionCity) {
                        @Override
                        public void onCitySelected(@Nullable TrustedCityCategory[] categorys, @NonNull TrustedCityCategory optionCity) {
                            TeamListViewProxy proxy = TeamListViewFragment.this.getDefaultViewProxy();
                            if (proxy == null) {
                                Timber.e("view proxy is null");
                                return;
                            }
                            mViewData.optionCity = optionCity;
                            mViewData.refreshLastModify();
                            proxy.requestUpdateContentViewIfChanged();
                        }

                        @Override
                        protected void onAddToParent() {
                            super.onAddToParent();
                            mItemOptionCity.setSelected(true);
                            mItemOptionCity.setTypeface(null, Typeface.BOLD);
                        }

                        @Override
                        protected void onRemoveFromParent() {
                            super.onRemoveFromParent();
                            mItemOptionCity.setSelected(false);
                            mItemOptionCity.setTypeface(null, Typeface.NORMAL);
                        }
                    }.getViewDialog().show();
                }
            });
            ViewUtil.onClick(mItemOptionSort, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    FragmentActivity activity = TeamListViewFragment.this.getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    // Works the same way as the type filter, for the sort order.
                    new TeamSortOverlay(activity, mItemDivider, mViewData.optionSortData, mViewData.optionSort) {
                        @Override
                        protected boolean onItemClick(TeamSort.Item optionSort) {
                            TeamListViewProxy proxy = TeamListViewFragment.this.getDefaultViewProxy();
                            if (proxy == null) {
                                Timber.e("view proxy is null");
                                return true;
                            }
                            mViewData.optionSort = optionSort;
                            mViewData.refreshLastModify();
                            proxy.requestUpdateContentViewIfChanged();
                            return true;
                        }

                        @Override
                        protected void onAddToParent() {
                            super.onAddToParent();
                            mItemOptionSort.setSelected(true);
                            mItemOptionSort.setTypeface(null, Typeface.BOLD);
                        }

                        @Override
                        protected void onRemoveFromParent() {
                            super.onRemoveFromParent();
                            mItemOptionSort.setSelected(false);
                            mItemOptionSort.setTypeface(null, Typeface.NORMAL);
                        }
                    }.getViewDialog().show();
                }
            });
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup root, @NonNull DynamicViewData viewData) {
        // The cast requires the view data to come from TeamListViewProxy.onInitBackground, which
        // builds a ViewData. Any other DynamicViewData subtype would throw ClassCastException.
        return new Content(activity, layoutInflater, root, (TeamListViewProxy.ViewData) viewData);
    }
}
