/*
 * Supplies the browser screen's view data: onInitBackground touches the local managers and returns
 * a new ViewData, which BrowserViewFragment casts and passes to its content.
 */
package com.milera.community.module.ext.browser;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.lang.SessionCompareViewData;

public class BrowserViewProxy extends BaseViewProxy<BrowserView> {

    public BrowserViewProxy(BrowserView view) {
        super(view);
    }

    class ViewData extends SessionCompareViewData {

    }

    @Override
    protected DynamicViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    public void onReady() {
    }

}
