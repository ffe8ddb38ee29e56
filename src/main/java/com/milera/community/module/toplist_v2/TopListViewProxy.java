/*
 * Supplies the view data for the top-list container. onInitBackground touches the local managers
 * and returns a ViewData whose compare id changes when the session or the major tab timestamps
 * change.
 */
package com.milera.community.module.toplist_v2;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.MajorTabManager;

public class TopListViewProxy extends BaseViewProxy<TopListView> {
    
    public TopListViewProxy(TopListView view) {
        super(view);
    }
    
    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        
        return new ViewData();
    }
    
    @Override
    public void onReady() {
    }
    
    class ViewData extends SessionCompareViewData {
        // the view data changes whenever the session or the major tab state changes
        @Override
        public long getCompareId() {
            long id = super.getCompareId();
            // Sums the session id with both major tab modification stamps; for example 10, 100 and
            // 5 give 115, and a new value in any one of them changes the sum.
            id += MajorTabManager.getInstance().getLastModify();
            id += MajorTabManager.getInstance().getUnsafeSuggestSelectMajorTabItemIdLastModify();
            return id;
        }
    }
}
