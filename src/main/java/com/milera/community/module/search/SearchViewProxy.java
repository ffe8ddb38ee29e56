/*
 * Prepares the search screen's data by making sure local managers are loaded and hot search words
 * are synced, then returns a new ViewData carrying a new SearchOptions.
 */
package com.milera.community.module.search;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SearchWordsManager;

public class SearchViewProxy extends BaseViewProxy<SearchView> {

    public SearchViewProxy(SearchView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        // 保证本地数据已经加载
        LocalManagersInitHelper.touch();

        // 获取搜索热词
        SearchWordsManager.getInstance().syncHotWordsBlock();

        ViewData viewData = new ViewData();
        return viewData;
    }

    @Override
    public void onReady() {
        // NOOP
    }

    /**
     * Package-private so SearchViewFragment can read searchOptions directly.
     */
    class ViewData extends SessionCompareViewData {

        final SearchOptions searchOptions = new SearchOptions();
    }
}
