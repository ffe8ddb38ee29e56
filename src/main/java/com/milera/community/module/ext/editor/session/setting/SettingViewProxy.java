/*
 * Prepares the settings screen's data. onInitBackground touches the local managers, then yields an
 * empty session-based ViewData, or null when no session exists.
 */
package com.milera.community.module.ext.editor.session.setting;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;

import timber.log.Timber;

public class SettingViewProxy extends BaseViewProxy<SettingView> {

    public SettingViewProxy(SettingView view) {
        super(view);
    }

    @Override
    protected SettingViewProxy.ViewData onInitBackground() {

        LocalManagersInitHelper.touch();

        // Null, not data, is returned without a session, and an error is logged.
        if (!SessionManager.getInstance().hasSession()) {
            Timber.e("session not found");
            return null;
        }

        return new ViewData();
    }

    class ViewData extends SessionCompareViewData {
    }

    @Override
    public void onReady() {
    }
}
