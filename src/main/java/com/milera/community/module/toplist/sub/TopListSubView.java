/*
 * Page view contract that also hands the proxy the numeric id to load.
 */
package com.milera.community.module.toplist.sub;

import com.milera.community.app.BasePageView;

public interface TopListSubView extends BasePageView {
    
    int getArgId();
    
}
