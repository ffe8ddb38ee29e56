package com.milera.community.app.compat.page;

import com.milera.community.app.compat.dynamic.DynamicView;
import com.milera.community.app.compat.widget.PageDataAdapter;

import java.util.Collection;

/**
 * A {@link DynamicView} that shows a paged list: its proxy hands it the loading status of each
 * page and the page data.
 */
public interface PageView extends DynamicView {

    void showPageLoadingStatus(PageDataAdapter.PageLoadingStatus pageLoadingStatus);

    void showPageContent(boolean firstPage, Collection pageData);

    void loadFirstPage();

    void loadNextPage();
}
