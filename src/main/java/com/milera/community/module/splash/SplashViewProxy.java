/*
 * Presents the splash screen. Its init step touches the local managers and blocks on a server
 * session refresh, then returns empty view data. onReady then chooses intro pages or the ad based
 * on NavManager, and the two callbacks decide when the view moves on to main.
 */
package com.milera.community.module.splash;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.NavManager;
import com.milera.community.manager.SessionManager;

public class SplashViewProxy extends BaseViewProxy<SplashView> {
    /**
     * Adds no fields; change comparison comes entirely from the session-based base class.
     */
    class ViewData extends SessionCompareViewData {
    }

    public SplashViewProxy(SplashView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        SessionManager.getInstance().refreshSessionFromServerWithBlock();
        return new ViewData();
    }

    @Override
    public void onReady() {
        SplashView view = getView();
        if (view == null) {
            return;
        }
        if (NavManager.getInstance().needShowNav()) {
            view.showNav();
        } else {
            view.showSplashAd();
        }
    }

    public void onNavContentClick(int position, int count) {
        if (!checkPrepared()) {
            return;
        }
        SplashView view = getView();
        if (view == null) {
            return;
        }

        // Proceeds on a no-pages report (position -1 or count 0) or on the last page; with count
        // 4, only position 3 proceeds. The intro is marked as shown before leaving.
        if (position < 0 || count <= 0 || position == count - 1) {
            NavManager.getInstance().notifyNavShownSuccess();
            view.directToMain();
        }
    }

    public void onSplashAdContentClose() {
        if (!checkPrepared()) {
            return;
        }
        SplashView view = getView();
        if (view == null) {
            return;
        }

        view.directToMain();
    }
}
