/*
 * Marker view type for paged screens; it adds nothing to PageView.
 */
package com.milera.community.app;

import com.milera.community.app.compat.page.PageView;

public interface BasePageView extends PageView {

}
