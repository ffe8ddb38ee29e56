/*
 * Marker view contract for the tabbed discover screen, adding nothing to BaseView.
 */
package com.milera.community.module.main.discoverlikelist;

import com.milera.community.app.BaseView;

public interface DiscoverLikeListView extends BaseView {
}
