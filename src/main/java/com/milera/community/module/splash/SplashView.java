/*
 * Declares the calls a splash presenter makes on its screen.
 */
package com.milera.community.module.splash;

import com.milera.community.app.BaseView;

public interface SplashView extends BaseView {
    void showNav();

    void showSplashAd();

    void directToMain();
}
