/*
 * Empty page-view contract for the all-liked-items list.
 */
package com.milera.community.module.myliked.all;

import com.milera.community.app.BasePageView;

public interface MyLikedAllView extends BasePageView {

}
