/*
 * Page view contract implemented by LifeAllViewFragment; declares nothing beyond BasePageView.
 */
package com.milera.community.module.life.all;

import com.milera.community.app.BasePageView;

public interface LifeAllView extends BasePageView {
}
