/*
 * Supplies the home fragment's view data: background init touches the local managers, then returns
 * a ViewData. Its compare id adds the tab-list and suggested-selection stamps to the session id,
 * so a change to either produces a different id.
 */
package com.milera.community.module.main.home;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.MajorTabManager;

public class HomeViewProxy extends BaseViewProxy<HomeView> {

    public HomeViewProxy(HomeView targetView) {
        super(targetView);
    }

    @Override
    public void onReady() {
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    class ViewData extends SessionCompareViewData {

        @Override
        public long getCompareId() {
            return super.getCompareId()
                    + MajorTabManager.getInstance().getLastModify()
                    + MajorTabManager.getInstance().getUnsafeSuggestSelectMajorTabItemIdLastModify();
        }

    }

}
