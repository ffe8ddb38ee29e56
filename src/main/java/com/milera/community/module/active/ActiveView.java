/*
 * View contract for the active screen; adds nothing beyond BaseView.
 */
package com.milera.community.module.active;

import com.milera.community.app.BaseView;

public interface ActiveView extends BaseView {

}
