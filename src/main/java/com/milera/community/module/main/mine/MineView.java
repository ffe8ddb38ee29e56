/*
 * Empty view contract that MineViewFragment implements and MineViewProxy holds, adding nothing to
 * BaseView.
 */
package com.milera.community.module.main.mine;

import com.milera.community.app.BaseView;

public interface MineView extends BaseView {

}
