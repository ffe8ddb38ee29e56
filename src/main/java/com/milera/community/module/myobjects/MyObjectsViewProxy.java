/*
 * Init loads nothing of its own: after touching local managers it returns a new ViewData, whose
 * inherited session the fragment reads to build its tabs.
 */
package com.milera.community.module.myobjects;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;

public class MyObjectsViewProxy extends BaseViewProxy<MyObjectsView> {

    public MyObjectsViewProxy(MyObjectsView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    public void onReady() {}

    class ViewData extends SessionCompareViewData {

        private ViewData() {}
    }
}
