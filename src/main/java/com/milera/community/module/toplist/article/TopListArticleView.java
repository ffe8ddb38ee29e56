/*
 * Deprecated marker interface that adds nothing to BasePageView.
 */
package com.milera.community.module.toplist.article;

import com.milera.community.app.BasePageView;

@Deprecated
public interface TopListArticleView extends BasePageView {

}
