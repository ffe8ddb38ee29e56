/*
 * Marker contract for the creations screen; it adds nothing to BaseView.
 */
package com.milera.community.module.myobjects;

import com.milera.community.app.BaseView;

public interface MyObjectsView extends BaseView {


}
