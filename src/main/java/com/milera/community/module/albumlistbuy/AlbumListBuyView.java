/*
 * Marker view contract for the bought-albums page; it adds nothing to BasePageView.
 */
package com.milera.community.module.albumlistbuy;

import com.milera.community.app.BasePageView;

public interface AlbumListBuyView extends BasePageView {

}
