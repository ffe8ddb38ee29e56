/*
 * Supplies the id of the life item whose detail the proxy loads.
 */
package com.milera.community.module.lifedetail;

import com.milera.community.app.BaseView;

public interface LifeDetailView extends BaseView {

    int getLifeId();

}
