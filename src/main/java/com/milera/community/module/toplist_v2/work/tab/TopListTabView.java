/*
 * Contract the tab's proxy uses to read which ranked-list category it should load.
 */
package com.milera.community.module.toplist_v2.work.tab;

import com.milera.community.app.BasePageView;

public interface TopListTabView extends BasePageView {
    int getTargetId();
}
