/*
 * Base proxy for option-filtered search tabs. Its ViewData carries the current category, level and
 * sort selections, seeded from the host's defaults, and adds their ids into the compare id. Page
 * requests get a parameter snapshot from getCurrentRequestParams: page 0 builds a fresh one from
 * the view data, and later pages reuse the one last stored by setCurrentRequestParams for page 0.
 * Both the stored snapshot and the three selections are written to the saved data map and read
 * back on restore.
 */
package com.milera.community.module.search.tab.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.module.search.SearchOptions;
import com.milera.community.module.search.SearchTabHost;
import com.milera.community.module.search.tab.SearchTabViewProxy;

import java.util.Map;

import timber.log.Timber;

public abstract class SearchTabOptionsViewProxy<T extends SearchTabOptionsView> extends SearchTabViewProxy<T> {

    /**
     * Map key for the request snapshot; the three keys below hold the view data selections.
     */
    private static final String KEY_SAVE_CURRENT_REQUEST_PARAMS = "key.currentRequestParams";

    private static final String SAVED_KEY_OPTIONS_CATEGORY = "saved.key.optionsCategory";
    private static final String SAVED_KEY_OPTIONS_LEVEL = "saved.key.optionsLevel";
    private static final String SAVED_KEY_OPTIONS_SORT = "saved.key.optionsSort";

    /**
     * Filters used by pages after the first. It stays null until a page 0 snapshot is stored or
     * restored.
     */
    private CurrentRequestParams mCurrentRequestParams;

    public SearchTabOptionsViewProxy(T view) {
        super(view);
    }

    @Override
    protected ViewData newViewData() {
        return new ViewData();
    }

    @Override
    protected void onSaveDataObject(@NonNull Map dataMap) {
        super.onSaveDataObject(dataMap);
        // Stored even when null, so a restore sets the field back to null.
        dataMap.put(KEY_SAVE_CURRENT_REQUEST_PARAMS, mCurrentRequestParams);

        final ViewData viewData = (ViewData) getDynamicViewData();
        if (viewData != null) {
            dataMap.put(SAVED_KEY_OPTIONS_CATEGORY, viewData.optionsCategory);
            dataMap.put(SAVED_KEY_OPTIONS_LEVEL, viewData.optionsLevel);
            dataMap.put(SAVED_KEY_OPTIONS_SORT, viewData.optionsSort);
        }
    }

    @Override
    protected void onRestoreDataObject(@NonNull Map dataMap) {
        super.onRestoreDataObject(dataMap);
        // Overwrites the field unconditionally: a missing key yields null, and a value of another
        // type throws ClassCastException.
        mCurrentRequestParams = (CurrentRequestParams) dataMap.get(KEY_SAVE_CURRENT_REQUEST_PARAMS);

        final ViewData viewData = (ViewData) getDynamicViewData();
        if (viewData != null) {
            final Object optionsCategory = dataMap.get(SAVED_KEY_OPTIONS_CATEGORY);
            // Only non-null saved items overwrite, so a saved null keeps the default chosen when
            // ViewData was built.
            if (optionsCategory != null) {
                viewData.optionsCategory = (SearchOptions.Item) optionsCategory;
            }
            final Object optionsLevel = dataMap.get(SAVED_KEY_OPTIONS_LEVEL);
            if (optionsLevel != null) {
                viewData.optionsLevel = (SearchOptions.Item) optionsLevel;
            }
            final Object optionsSort = dataMap.get(SAVED_KEY_OPTIONS_SORT);
            if (optionsSort != null) {
                viewData.optionsSort = (SearchOptions.Item) optionsSort;
            }
        }
    }

    /**
     * Page 0 copies the three selections into a new object, so later changes to the view data
     * don't reach it. Other pages return the stored snapshot, which may be null. Returns null when
     * there is no view data.
     */
    @Nullable
    public CurrentRequestParams getCurrentRequestParams(int pageNo) {
        final ViewData viewData = (ViewData) getDynamicViewData();
        if (viewData == null) {
            Timber.e("view data is null");
            return null;
        }

        CurrentRequestParams requestParams;
        if (pageNo == 0) {
            requestParams = new CurrentRequestParams();
            requestParams.optionsCategory = viewData.optionsCategory;
            requestParams.optionsLevel = viewData.optionsLevel;
            requestParams.optionsSort = viewData.optionsSort;
        } else {
            requestParams = mCurrentRequestParams;
        }
        return requestParams;
    }

    public void setCurrentRequestParams(int pageNo, CurrentRequestParams requestParams) {
        // Other page numbers are ignored, so only a first page can replace the snapshot that later
        // pages use.
        if (pageNo == 0) {
            mCurrentRequestParams = requestParams;
        }
    }

    /**
     * Snapshot of the three filters used for one run of pages.
     */
    public class CurrentRequestParams {
        @Nullable
        public SearchOptions.Item optionsCategory;

        @Nullable
        public SearchOptions.Item optionsLevel;

        @Nullable
        public SearchOptions.Item optionsSort;
    }

    /**
     * Per-tab view state holding the selected options; pickers write it directly.
     */
    protected class ViewData extends SearchTabViewProxy.ViewData {

        @Nullable
        public SearchOptions.Item optionsCategory;

        @Nullable
        public SearchOptions.Item optionsLevel;

        @Nullable
        public SearchOptions.Item optionsSort;

        /**
         * Calls the outer proxy's getView, so the defaults apply only when the view, its tab host
         * and its SearchOptions all exist. Otherwise all three options stay null and the reason is
         * logged at debug level.
         */
        protected ViewData() {
            super();
            SearchTabOptionsView view = getView();
            if (view != null) {
                final SearchTabHost searchTabHost = view.getSearchTabHost();
                if (searchTabHost != null) {
                    SearchOptions options = searchTabHost.getSearchOptions();
                    if (options != null) {
                        optionsCategory = options.getCategory().getDefault();
                        optionsLevel = options.getLevel().getDefault();
                        optionsSort = options.getSort().getDefault();
                    } else {
                        Timber.d("SearchOptions is null");
                    }
                } else {
                    Timber.d("SearchTabHost is null");
                }
            } else {
                Timber.d("SearchTabOptionsView is null");
            }
        }

        /**
         * Adds each non-null option id to the base id. For example, a base of 100 with category 2,
         * level 0 and no sort gives 102.
         */
        @Override
        public long getCompareId() {
            long id = super.getCompareId();
            if (optionsCategory != null) {
                id += optionsCategory.id;
            }
            if (optionsLevel != null) {
                id += optionsLevel.id;
            }
            if (optionsSort != null) {
                id += optionsSort.id;
            }
            return id;
        }

        /**
         * Only delegates to the base; there is no option-specific sync.
         */
        @Override
        public void trySyncContentFast() {
            super.trySyncContentFast();
        }
    }
}
