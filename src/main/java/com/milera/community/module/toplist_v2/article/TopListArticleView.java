/*
 * Marker page view contract for the article top list; it adds nothing to BasePageView.
 */
package com.milera.community.module.toplist_v2.article;

import com.milera.community.app.BasePageView;

public interface TopListArticleView extends BasePageView {

}
