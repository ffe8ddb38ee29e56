/*
 * Base fragment for search tabs that show three option pickers (category, level and sort) above
 * the results. Its Content view reads the selections from the proxy's ViewData and shows each
 * option's name in its own label. Tapping a label opens an OptionsOverlay, anchored to the
 * divider, that lists the host's items for that option. Picking an item writes it into the shared
 * ViewData and asks the view proxy to update the content if it changed. Subclasses supply the
 * concrete proxy type.
 */
package com.milera.community.module.search.tab.options;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.module.search.SearchOptions;
import com.milera.community.module.search.SearchTabHost;
import com.milera.community.module.search.tab.SearchTabViewFragment;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

/**
 * T must be an options proxy because Content casts the view data to
 * SearchTabOptionsViewProxy.ViewData and the pickers call its update method.
 */
public abstract class SearchTabOptionsViewFragment
        <T extends SearchTabOptionsViewProxy>
        extends SearchTabViewFragment<T>
        implements SearchTabOptionsView {

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup rootViewContainer, @NonNull DynamicViewData viewData) {
        // The cast assumes the proxy built its view data through
        // SearchTabOptionsViewProxy.newViewData; any other ViewData type throws ClassCastException
        // here.
        return new Content(activity, layoutInflater, rootViewContainer, (SearchTabOptionsViewProxy.ViewData) viewData);
    }

    /**
     * Holds the option bar views. Every refill rereads mViewData, so the labels follow whatever
     * selection the proxy's view data currently holds.
     */
    protected class Content extends SearchTabViewFragment.Content {

        /**
         * This is the container of the three option labels; the label lookups below search inside
         * it instead of the whole root.
         */
        protected final View mItemOptions;
        /**
         * This view is the anchor for all three option overlays, so every popup opens at the same
         * place.
         */
        protected final View mItemDivider;
        protected final TextView mItemOptionCategory;
        protected final TextView mItemOptionLevel;
        protected final TextView mItemOptionSort;

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup container, SearchTabOptionsViewProxy.ViewData viewData) {
            super(activity, layoutInflater, container, R.layout.zcool_module_search_tab_options_view, viewData);
            mItemOptions = ViewUtil.findViewById(mRootView, R.id.item_options);
            mItemDivider = ViewUtil.findViewById(mRootView, R.id.item_divider);
            mItemOptionCategory = ViewUtil.findViewById(mItemOptions, R.id.item_option_category);
            mItemOptionLevel = ViewUtil.findViewById(mItemOptions, R.id.item_option_level);
            mItemOptionSort = ViewUtil.findViewById(mItemOptions, R.id.item_option_sort);
            // Labels and listeners are set here only after all five views are found, since
            // fillContentInternal uses each of them.
            fillContentInternal();
        }

        @Override
        protected void onViewDataChanged() {
            super.onViewDataChanged();
            // Refills after the base handling so the labels and listeners reflect the new view
            // data.
            fillContentInternal();
        }

        /**
         * Sets each label to its option's name, or clears it when that option is null, for example
         * when the host had no SearchOptions while the view data was built. It then registers the
         * three click listeners again on every call.
         */
        private void fillContentInternal() {
            final SearchTabOptionsViewProxy.ViewData viewData = (SearchTabOptionsViewProxy.ViewData) mViewData;
            if (viewData.optionsCategory != null) {
                mItemOptionCategory.setText(viewData.optionsCategory.name);
            } else {
                mItemOptionCategory.setText(null);
            }

            if (viewData.optionsLevel != null) {
                mItemOptionLevel.setText(viewData.optionsLevel.name);
            } else {
                mItemOptionLevel.setText(null);
            }

            if (viewData.optionsSort != null) {
                mItemOptionSort.setText(viewData.optionsSort.name);
            } else {
                mItemOptionSort.setText(null);
            }

            // Each listener reads mViewData at click time rather than capturing the current
            // selection, so the overlay opens with the latest selected item.
            ViewUtil.onClick(mItemOptionCategory, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // The click is reported to the analytics SDK before any early return.
                    VdsAgent.onClick(this, v);
                    // Three guards stop the click with an error log: no attached activity, no tab
                    // host, or no search options. In any of these cases nothing is shown.
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    final SearchTabHost searchTabHost = getSearchTabHost();
                    if (searchTabHost == null) {
                        Timber.e("SearchTabHost is null");
                        return;
                    }
                    SearchOptions searchOptions = searchTabHost.getSearchOptions();
                    if (searchOptions == null) {
                        Timber.e("SearchOptions is null");
                        return;
                    }
                    // The overlay lists the host's category items and is given the current
                    // category, so that item can be matched by equals.
                    new OptionsOverlay(
                            activity,
                            mItemDivider,
                            searchOptions.getCategory().getItems(),
                            ((SearchTabOptionsViewProxy.ViewData) mViewData).optionsCategory) {

                        // Returns true on both paths, including when no proxy is available; in
                        // that case the selection is left unchanged.
                        @Override
                        protected boolean onItemClick(SearchOptions.Item optionsCategory) {
                            // The proxy is looked up when an item is picked, not when the overlay
                            // opened.
                            final SearchTabOptionsViewProxy viewProxy = getDefaultViewProxy();
                            if (viewProxy == null) {
                                Timber.e("view proxy is null");
                                return true;
                            }
                            ((SearchTabOptionsViewProxy.ViewData) mViewData).optionsCategory = optionsCategory;
                            // The new category is written into the shared view data first so this
                            // request sees it. The ViewData compare id includes the option ids, so
                            // a different category changes it.
                            viewProxy.requestUpdateContentViewIfChanged();
                            return true;
                        }

                        @Override
                        protected void onAddToParent() {
                            super.onAddToParent();
                            // The label is bold and selected only while the popup is attached.
                            // Removal restores the normal state, so the label is not left
                            // highlighted after the popup closes.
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


            // Same flow as the category picker, but it reads the level items and writes
            // optionsLevel.
            ViewUtil.onClick(mItemOptionLevel, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    final SearchTabHost searchTabHost = getSearchTabHost();
                    if (searchTabHost == null) {
                        Timber.e("SearchTabHost is null");
                        return;
                    }
                    SearchOptions searchOptions = searchTabHost.getSearchOptions();
                    if (searchOptions == null) {
                        Timber.e("SearchOptions is null");
                        return;
                    }

                    new OptionsOverlay(
                            activity,
                            mItemDivider,
                            searchOptions.getLevel().getItems(),
                            ((SearchTabOptionsViewProxy.ViewData) mViewData).optionsLevel) {

                        @Override
                        protected boolean onItemClick(SearchOptions.Item optionsLevel) {
                            final SearchTabOptionsViewProxy viewProxy = getDefaultViewProxy();
                            if (viewProxy == null) {
                                Timber.e("view proxy is null");
                                return true;
                            }
                            ((SearchTabOptionsViewProxy.ViewData) mViewData).optionsLevel = optionsLevel;
                            // Only optionsLevel changes here; category and sort keep their values.
                            viewProxy.requestUpdateContentViewIfChanged();
                            return true;
                        }

                        @Override
                        protected void onAddToParent() {
                            super.onAddToParent();
                            // Highlights the level label only while its popup is attached.
                            mItemOptionLevel.setSelected(true);
                            mItemOptionLevel.setTypeface(null, Typeface.BOLD);
                        }

                        @Override
                        protected void onRemoveFromParent() {
                            super.onRemoveFromParent();
                            mItemOptionLevel.setSelected(false);
                            mItemOptionLevel.setTypeface(null, Typeface.NORMAL);
                        }
                    }.getViewDialog().show();
                }
            });

            // Same flow again, this time for the sort items and optionsSort.
            ViewUtil.onClick(mItemOptionSort, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    final SearchTabHost searchTabHost = getSearchTabHost();
                    if (searchTabHost == null) {
                        Timber.e("SearchTabHost is null");
                        return;
                    }
                    SearchOptions searchOptions = searchTabHost.getSearchOptions();
                    if (searchOptions == null) {
                        Timber.e("SearchOptions is null");
                        return;
                    }

                    new OptionsOverlay(
                            activity,
                            mItemDivider,
                            searchOptions.getSort().getItems(),
                            ((SearchTabOptionsViewProxy.ViewData) mViewData).optionsSort) {

                        @Override
                        protected boolean onItemClick(SearchOptions.Item optionsSort) {
                            final SearchTabOptionsViewProxy viewProxy = getDefaultViewProxy();
                            if (viewProxy == null) {
                                Timber.e("view proxy is null");
                                return true;
                            }
                            ((SearchTabOptionsViewProxy.ViewData) mViewData).optionsSort = optionsSort;
                            // A new sort changes the compare id by the difference between the two
                            // item ids; for example, going from id 1 to id 3 adds 2.
                            viewProxy.requestUpdateContentViewIfChanged();
                            return true;
                        }

                        @Override
                        protected void onAddToParent() {
                            super.onAddToParent();
                            // Highlights the sort label only while its popup is attached.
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
}
