/*
 * Marker view type for the life screen; it adds nothing to BaseView.
 */
package com.milera.community.module.life;

import com.milera.community.app.BaseView;

public interface LifeView extends BaseView {

}
