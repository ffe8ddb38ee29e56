/*
 * Contract of a search tab page: its host, the host's current word, and showing or hiding the
 * overlay.
 */
package com.milera.community.module.search.tab;

import com.milera.community.app.BasePageView;
import com.milera.community.module.search.SearchTabHost;

public interface SearchTabView extends BasePageView {

    SearchTabHost getSearchTabHost();

    String getSearchWord();

    void showOverlayView();
    void hideOverlayView();
}
