/*
 * Marker view contract for the article list page; it adds no methods.
 */
package com.milera.community.module.articlelist;

import com.milera.community.app.BaseView;

public interface ArticleListView extends BaseView {
}
