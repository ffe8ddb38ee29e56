/*
 * View proxy for the tabbed discover screen. It builds an empty ViewData in the background and
 * starts nothing when ready.
 */
package com.milera.community.module.main.discoverlikelist;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;

public class DiscoverLikeListViewProxy extends BaseViewProxy<DiscoverLikeListView> {

    class ViewData extends SessionCompareViewData {

    }

    public DiscoverLikeListViewProxy(DiscoverLikeListView iView) {
        super(iView);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    public void onReady() {
    }

}
