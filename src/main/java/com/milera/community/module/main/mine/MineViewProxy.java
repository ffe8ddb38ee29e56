/*
 * Supplies MineView's data: its background init touches the local managers and returns a fresh
 * ViewData only when a session exists, otherwise null. onReady does nothing.
 */
package com.milera.community.module.main.mine;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;

import timber.log.Timber;

public class MineViewProxy extends BaseViewProxy<MineView> {

    public MineViewProxy(MineView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        // Runs before the session check, so the managers are touched even with no session.
        LocalManagersInitHelper.touch();
        if (!SessionManager.getInstance().hasSession()) {
            Timber.e("session not found");
            return null;
        }
        return new ViewData();
    }

    @Override
    public void onReady() {

    }

    class ViewData extends SessionCompareViewData {

    }

}
