/*
 * Marker view contract for the article search tab; it adds nothing to the options tab view.
 */
package com.milera.community.module.search.tab.article;

import com.milera.community.module.search.tab.options.SearchTabOptionsView;

public interface SearchArticleView extends SearchTabOptionsView {
}
