/*
 * Fragment that shows the aggregate search tab. It creates a SearchAllViewProxy as its presenter
 * and uses the default adapter without its no-more-data footer and without dividers. It also
 * layers a search-words panel over the page content, and tapping a word in that panel hands the
 * word to the search tab host.
 */
package com.milera.community.module.search.tab.all;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.module.ext.searchwords.SearchWordsHelper;
import com.milera.community.module.search.SearchTabHost;
import com.milera.community.module.search.tab.SearchTabViewFragment;

public class SearchAllViewFragment
        extends SearchTabViewFragment<SearchAllViewProxy>
        implements SearchAllView
{
    public static SearchAllViewFragment newInstance()
    {
        Bundle args = new Bundle();
        SearchAllViewFragment fragment = new SearchAllViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView)
    {
        // The cast relies on the base returning a DefaultPageDataAdapter. The footer is turned off
        // because the proxy reports a single page.
        DefaultPageDataAdapter adapter = (DefaultPageDataAdapter) super.createPageDataAdapter(recyclerView);
        adapter.setShowNoMoreData(false);
        return adapter;
    }

    @Override
    protected SearchAllViewProxy newDefaultViewProxy()
    {
        return new SearchAllViewProxy(this);
    }

    @Override
    protected RecyclerView.ItemDecoration createDefaultDividerItemDecoration()
    {
        // Returning null means no divider decoration is added.
        return null;
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup contentViewRoot, @NonNull DynamicViewData viewData)
    {
        return new SearchAllViewFragment.Content(activity, layoutInflater, contentViewRoot, (SearchAllViewProxy.ViewData) viewData);
    }

    /**
     * Page content that adds a SearchWordsHelper on the base content's overlay view.
     */
    private class Content
            extends SearchTabViewFragment.Content
    {
        private final SearchWordsHelper mSearchWordsHelper;

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup pageContentView, SearchAllViewProxy.ViewData viewData)
        {
            super(activity, layoutInflater, pageContentView, viewData);

            mSearchWordsHelper = new SearchWordsHelper(activity, layoutInflater, mOverlayView, SearchAllViewFragment.this);
            // The panel is filled once at creation and again on every view data change.
            mSearchWordsHelper.refresh();
            mSearchWordsHelper.setOnSearchWordClickListener(new SearchWordsHelper.OnSearchWordClickListener()
            {
                @Override
                public void onSearchWordClick(String searchWord)
                {
                    // When the host is null, the click is ignored.
                    SearchTabHost searchTabHost = SearchAllViewFragment.this.getSearchTabHost();
                    if(searchTabHost != null)
                    {
                        searchTabHost.setSearchWord(searchWord);
                    }
                }
            });
        }

        @Override
        protected void onViewDataChanged()
        {
            super.onViewDataChanged();

            mSearchWordsHelper.refresh();
        }
    }
}
