/*
 * Supplies the message session screen's view data, an empty SessionCompareViewData subclass. The
 * constructor passes one to setInit up front, and onInitBackground touches LocalManagersInitHelper
 * before returning another fresh instance.
 */
package com.milera.community.module.usermessagesession;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;

public class UserMessageSessionViewProxy extends BaseViewProxy<UserMessageSessionView> {

    public UserMessageSessionViewProxy(UserMessageSessionView view) {
        super(view);
        setInit(new ViewData());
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
