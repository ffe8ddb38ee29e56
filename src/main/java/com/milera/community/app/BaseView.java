/*
 * Marker view type for dynamic screens; it adds nothing to DynamicView.
 */
package com.milera.community.app;

import com.milera.community.app.compat.dynamic.DynamicView;

public interface BaseView extends DynamicView {

}
