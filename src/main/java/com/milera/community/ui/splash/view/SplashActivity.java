/*
 * Full-screen splash screen hosting a SplashView. onCreate makes the status bar transparent with
 * content drawn behind it. It then sets the view not to finish on its own, gives it a
 * SplashPermissionCallback built on this activity and starts fetchSplashInfo. The static isShowing
 * flag is true from onCreate until onDestroy, and view lookups go through a per-activity cache.
 */
package com.milera.community.ui.splash.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.splash.callbacks.SplashPermissionCallback;
import app.base.util.ViewUtils;

import com.blankj.utilcode.util.BarUtils;
import com.milera.community.R;
import com.milera.community.widgets.SplashView;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint({"CustomSplashScreen"})
public final class SplashActivity extends AppCompatActivity {
    public static boolean isShowing;
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap();

    // The empty body means the back key does nothing while the splash is showing.
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        setTheme(R.style.Theme_Community);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // 1280 = LAYOUT_STABLE | LAYOUT_FULLSCREEN: content draws behind a transparent status bar
        decorView.setSystemUiVisibility(1280);
        window.setStatusBarColor(0);
        // Passing false turns off light-mode status bar styling, so the icons draw light over the
        // transparent bar.
        BarUtils.setStatusBarLightMode(this, false);
        BarUtils.setNavBarColor(this, ViewUtils.getColor(R.color.color_ffffff));
        super.onCreate(bundle);
        isShowing = true;
        setContentView(R.layout.activity_splash);
        SplashView splashView = (SplashView) _$_findCachedViewById(R.id.mSplashView);
        if (splashView != null) {
            splashView.autoFinish = false;
        }
        SplashView splashView2 = (SplashView) _$_findCachedViewById(R.id.mSplashView);
        if (splashView2 != null) {
            splashView2.setFinishSplash(new SplashPermissionCallback(this));
        }
        SplashView splashView3 = (SplashView) _$_findCachedViewById(R.id.mSplashView);
        if (splashView3 != null) {
            splashView3.fetchSplashInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SplashView splashView = (SplashView) _$_findCachedViewById(R.id.mSplashView);
        // thirdContentLayout is cleared only while autoFinish is still false, the value onCreate
        // set.
        if (splashView != null && !splashView.autoFinish) {
            FrameLayout frameLayout = splashView.thirdContentLayout;
            if (frameLayout != null) {
                frameLayout.removeAllViews();
            }
        }
        isShowing = false;
    }

    public View _$_findCachedViewById(int viewId) {
        View findViewById;
        Map<Integer, View> map = this._$_findViewCache;
        View view = map.get(Integer.valueOf(viewId));
        // Only non-null lookups are cached, so a missing id calls findViewById again on every
        // request. For example, the three mSplashView lookups in onCreate call findViewById once
        // and read the map twice.
        if (view == null && (findViewById = findViewById(viewId)) != null) {
            map.put(Integer.valueOf(viewId), findViewById);
            return findViewById;
        }
        return view;
    }
}
