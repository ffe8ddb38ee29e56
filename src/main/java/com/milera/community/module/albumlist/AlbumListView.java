/*
 * Marker view contract for the album list page; it adds nothing to BasePageView.
 */
package com.milera.community.module.albumlist;

import com.milera.community.app.BasePageView;

public interface AlbumListView extends BasePageView {
}
