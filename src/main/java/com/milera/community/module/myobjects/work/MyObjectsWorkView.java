/*
 * Declares no methods; the work fragment implements it for its proxy.
 */
package com.milera.community.module.myobjects.work;

import com.milera.community.app.BasePageView;

public interface MyObjectsWorkView extends BasePageView {

}
