package com.milera.community.module.main;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;

/**
 * The older main screen's proxy: the local managers are touched in the background, then the tabs
 * show (each tab loads its own data).
 */
public class MainViewProxy extends BaseViewProxy<MainView> {

    public MainViewProxy(MainView view) {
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
