/*
 * Supplies the work top-list screen's view data: init touches the local managers helper and
 * returns an empty data object, and onReady does nothing more.
 */
package com.milera.community.module.toplist_v2.work;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;

public class TopListWorkViewProxy extends BaseViewProxy<TopListWorkView> {

    public TopListWorkViewProxy(TopListWorkView view) {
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
