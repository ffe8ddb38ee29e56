/*
 * Fragment for the user search tab. It plugs SearchUserViewProxy into the generic
 * SearchTabViewFragment, and that proxy does the loading.
 */
package com.milera.community.module.search.tab.user;

import android.os.Bundle;

import com.milera.community.module.search.tab.SearchTabViewFragment;

public class SearchUserViewFragment extends SearchTabViewFragment<SearchUserViewProxy> implements SearchUserView {

    /**
     * Builds the fragment with an empty argument Bundle, so getArguments() is non-null from the
     * start.
     */
    public static SearchUserViewFragment newInstance() {
        Bundle args = new Bundle();
        SearchUserViewFragment fragment = new SearchUserViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SearchUserViewProxy newDefaultViewProxy() {
        return new SearchUserViewProxy(this);
    }

}
