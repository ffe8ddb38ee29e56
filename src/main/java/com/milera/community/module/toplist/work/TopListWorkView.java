/*
 * Marker contract for this screen's view; adds nothing to BaseView.
 */
package com.milera.community.module.toplist.work;

import com.milera.community.app.BaseView;

@Deprecated
public interface TopListWorkView extends BaseView {
}
