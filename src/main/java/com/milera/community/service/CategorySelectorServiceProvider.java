/*
 * Keeps a list of selected category ids for each integer type inside one Selector object, which
 * CacheDataHelper persists under CACHE_KEY. Every read and write first goes through
 * ensureSelector, which creates and stores an empty Selector when the cache returns none. A write
 * changes the Selector and then stores the whole object back. A read hands out a copy of the
 * stored list.
 */
package com.milera.community.service;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.milera.inkstone.lang.CacheDataHelper;
import com.milera.inkstone.lang.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class CategorySelectorServiceProvider {

    private static final String CACHE_KEY = "category_selector_20171208";

    private static final Singleton<CategorySelectorServiceProvider> sInstance = new Singleton<CategorySelectorServiceProvider>() {
        @Override
        protected CategorySelectorServiceProvider create() {
            return new CategorySelectorServiceProvider();
        }
    };

    static CategorySelectorServiceProvider getInstance() {
        return sInstance.get();
    }

    private final CacheDataHelper<Selector> mCacheDataHelper;

    private CategorySelectorServiceProvider() {
        Timber.v("init");
        mCacheDataHelper = new CacheDataHelper<>(CACHE_KEY, new TypeToken<Selector>() {
        }.getType());
    }

    /**
     * Stores the caller's list itself in the map and then saves the whole selector. If categories
     * is null, a later read of that type returns an empty list.
     */
    public void setSelectedCategories(Integer type, List<Integer> categories) {
        Selector selector = ensureSelector();
        selector.set(type, categories);
        mCacheDataHelper.setData(selector);
    }

    @NonNull
    public List<Integer> getSelectedCategories(Integer type) {
        Selector selector = ensureSelector();
        // Because the caller gets a copy, editing it does not change the list held in the
        // selector; the change only takes effect once it is saved through setSelectedCategories.
        return new ArrayList<>(selector.get(type));
    }

    @NonNull
    private Selector ensureSelector() {
        Selector selector = mCacheDataHelper.getData();
        if (selector == null) {
            selector = new Selector();
            // Stores the new empty selector right away, so the cache holds an object even before
            // the first real write.
            mCacheDataHelper.setData(selector);
        }
        return selector;
    }

    @Keep
    public static class Selector {

        /**
         * This field can be null, so each accessor creates the map through
         * ensureSelectedCategories before using it.
         */
        public Map<Integer, List<Integer>> selectedCategories;

        public void set(Integer type, List<Integer> categories) {
            ensureSelectedCategories();
            selectedCategories.put(type, categories);
        }

        @NonNull
        public List<Integer> get(Integer type) {
            ensureSelectedCategories();
            List<Integer> categories = selectedCategories.get(type);
            // A type that was never set returns a fresh empty list without adding anything to the
            // map. For example, get(3) when only type 1 is stored gives [].
            return categories == null ? new ArrayList<Integer>() : categories;
        }

        private void ensureSelectedCategories() {
            if (selectedCategories == null) {
                selectedCategories = new HashMap<>();
            }
        }
    }
}
