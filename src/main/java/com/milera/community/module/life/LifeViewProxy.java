/*
 * Supplies view data for the life screen. Background init touches the local managers and returns a
 * fresh session-compared ViewData, and onReady needs no work.
 */
package com.milera.community.module.life;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;

public class LifeViewProxy extends BaseViewProxy<LifeView> {

    public LifeViewProxy(LifeView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    class ViewData extends SessionCompareViewData {

        @Override
        public long getCompareId() {
            // Keeps the session-based compare id from the parent unchanged.
            return super.getCompareId();
        }
    }

    @Override
    public void onReady() {

    }
}
