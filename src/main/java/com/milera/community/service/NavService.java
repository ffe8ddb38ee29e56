/*
 * Exposes the splash and first-run guide checks through the INavService binder stub, passing each
 * call to the NavServiceProvider singleton.
 */
package com.milera.community.service;

public class NavService extends INavService.Stub {

    NavService() {

    }

    @Override
    public boolean needShowNav() {
        return NavServiceProvider.getInstance().needShowNav();
    }

    @Override
    public int[] getSplashRes() {
        return NavServiceProvider.getInstance().getSplashRes();
    }

    @Override
    public void notifyNavShownSuccess() {
        NavServiceProvider.getInstance().notifyNavShownSuccess();
    }

}
