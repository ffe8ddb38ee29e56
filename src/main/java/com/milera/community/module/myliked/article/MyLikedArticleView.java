/*
 * Marker view type for the paged liked-articles list.
 */
package com.milera.community.module.myliked.article;

import com.milera.community.app.BasePageView;

/**
 * Adds nothing to BasePageView.
 */
public interface MyLikedArticleView extends BasePageView {
}
