/*
 * Supplies this screen's view data: background init touches the local managers and returns an
 * empty session-compared ViewData, and onReady does nothing.
 */
package com.milera.community.module.toplist.work;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;

@Deprecated
public class TopListWorkProxy extends BaseViewProxy<TopListWorkView> {

    public TopListWorkProxy(TopListWorkView view) {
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
    }
}
