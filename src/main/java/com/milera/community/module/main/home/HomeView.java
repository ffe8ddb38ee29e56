/*
 * Marker view contract for the home screen, adding nothing to BaseView.
 */
package com.milera.community.module.main.home;

import com.milera.community.app.BaseView;

public interface HomeView extends BaseView {
}
