/*
 * Marker view type for the paged liked-works list.
 */
package com.milera.community.module.myliked.work;

import com.milera.community.app.BasePageView;

/**
 * Adds nothing to BasePageView.
 */
public interface MyLikedWorkView extends BasePageView {
}
