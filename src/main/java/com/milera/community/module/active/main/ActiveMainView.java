/*
 * Empty view contract that the main list fragment implements and that its proxy is typed against.
 */
package com.milera.community.module.active.main;

import com.milera.community.app.BasePageView;

public interface ActiveMainView extends BasePageView {
}
