/*
 * View proxy for the liked-items screen: background init touches the local managers and returns an
 * empty session-comparing view data, and onReady does nothing further.
 */
package com.milera.community.module.myliked;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;

public class MyLikedViewProxy extends BaseViewProxy<MyLikedView> {

    public MyLikedViewProxy(MyLikedView view) {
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

        /**
         * Private, so only this proxy creates the view data.
         */
        private ViewData() {
        }
    }
}
