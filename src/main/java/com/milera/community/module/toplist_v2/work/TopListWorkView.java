/*
 * Marker view contract for the work top-list screen; it adds nothing beyond BaseView.
 */
package com.milera.community.module.toplist_v2.work;

import com.milera.community.app.BaseView;

public interface TopListWorkView extends BaseView {
}
