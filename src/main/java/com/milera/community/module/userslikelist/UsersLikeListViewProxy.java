/*
 * Supplies the three-tab screen's view data, which onInitBackground creates after touching
 * LocalManagersInitHelper.
 */
package com.milera.community.module.userslikelist;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.MajorTabManager;

public class UsersLikeListViewProxy extends BaseViewProxy<UsersLikeListView> {

    public UsersLikeListViewProxy(UsersLikeListView view) {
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

        @Override
        public long getCompareId() {
            // Adds both MajorTabManager modification stamps to the session compare id, so a change
            // to either stamp yields a different id and the view data compares as changed.
            return super.getCompareId() + MajorTabManager.getInstance().getLastModify() + MajorTabManager.getInstance().getUnsafeSuggestSelectMajorTabItemIdLastModify();
        }
    }
}
