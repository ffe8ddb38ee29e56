/*
 * Background-initialises the major-tabs editor screen by touching the local managers and returning
 * an empty view-data object. Once the view is ready, no further work is done.
 */
package com.milera.community.module.majortabseditor;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.app.compat.dynamic.DynamicViewData;

public class MajorTabsEditorViewProxy extends BaseViewProxy<MajorTabsEditorView> {

    class ViewData implements DynamicViewData {

    }

    public MajorTabsEditorViewProxy(MajorTabsEditorView view) {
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

}
