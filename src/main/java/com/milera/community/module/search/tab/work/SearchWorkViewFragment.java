/*
 * Fragment for the work search tab. It extends the options-aware tab fragment and supplies
 * SearchWorkViewProxy, which issues the filtered search requests.
 */
package com.milera.community.module.search.tab.work;

import android.os.Bundle;

import com.milera.community.module.search.tab.options.SearchTabOptionsViewFragment;

public class SearchWorkViewFragment extends SearchTabOptionsViewFragment<SearchWorkViewProxy> implements SearchWorkView {

    /**
     * Uses an empty argument Bundle, so getArguments() is never null.
     */
    public static SearchWorkViewFragment newInstance() {
        Bundle args = new Bundle();
        SearchWorkViewFragment fragment = new SearchWorkViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SearchWorkViewProxy newDefaultViewProxy() {
        return new SearchWorkViewProxy(this);
    }

}
