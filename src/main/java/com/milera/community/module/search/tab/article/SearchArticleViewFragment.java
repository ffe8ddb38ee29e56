/*
 * Fragment for the article search tab: it reuses the options tab UI and plugs in an
 * article-specific view proxy.
 */
package com.milera.community.module.search.tab.article;

import android.os.Bundle;

import com.milera.community.module.search.tab.options.SearchTabOptionsViewFragment;

public class SearchArticleViewFragment
        extends SearchTabOptionsViewFragment<SearchArticleViewProxy>
        implements SearchArticleView {

    public static SearchArticleViewFragment newInstance() {
        // The arguments bundle is empty, but it is still set so getArguments returns a bundle
        // rather than null.
        Bundle fragmentParams = new Bundle();
        SearchArticleViewFragment fragment = new SearchArticleViewFragment();
        fragment.setArguments(fragmentParams);
        return fragment;
    }

    @Override
    protected SearchArticleViewProxy newDefaultViewProxy() {
        return new SearchArticleViewProxy(this);
    }
}
