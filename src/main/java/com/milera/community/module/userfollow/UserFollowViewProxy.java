/*
 * Backs the follow screen with an empty session-comparable ViewData, created during background
 * initialization after calling LocalManagersInitHelper.touch. onReady does nothing, and no data is
 * fetched here; the tabs are child fragments created with the user id.
 */
package com.milera.community.module.userfollow;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;

public class UserFollowViewProxy extends BaseViewProxy<UserFollowView> {

    class ViewData extends SessionCompareViewData {

        private ViewData() {
        }
    }

    public UserFollowViewProxy(UserFollowView view) {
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
