/*
 * Contract through which the top-list proxy reads the category id to load.
 */
package com.milera.community.module.toplist.tab;

import com.milera.community.app.BasePageView;

@Deprecated
public interface TopListTabView extends BasePageView {
    int getTargetId();
}
