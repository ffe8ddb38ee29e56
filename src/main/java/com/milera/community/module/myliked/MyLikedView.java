/*
 * Empty view contract; the liked screen needs only BaseView's methods.
 */
package com.milera.community.module.myliked;

import com.milera.community.app.BaseView;

public interface MyLikedView extends BaseView {

}
