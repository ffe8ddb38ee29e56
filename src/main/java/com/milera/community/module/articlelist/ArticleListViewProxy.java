/*
 * Supplies the article list view data: onInitBackground touches the local managers and returns a
 * new empty ViewData, and onReady does nothing more.
 */
package com.milera.community.module.articlelist;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;

public class ArticleListViewProxy extends BaseViewProxy<ArticleListView> {

    public ArticleListViewProxy(ArticleListView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();

        ViewData viewData = new ViewData();
        return viewData;
    }

    @Override
    public void onReady() {
    }

    /**
     * Adds nothing to SessionCompareViewData.
     */
    class ViewData extends SessionCompareViewData {
    }

}
