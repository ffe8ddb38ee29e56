/*
 * Marker view contract for the top-list container; it adds nothing to BaseView.
 */
package com.milera.community.module.toplist_v2;

import com.milera.community.app.BaseView;

public interface TopListView extends BaseView {
    
}
