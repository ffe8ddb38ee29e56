/*
 * Entry screen that routes the user on first creation. An explicit direct-to-main extra goes
 * straight to MainActivity; otherwise a pending navigation screen is shown; otherwise a logged-in
 * user goes to MainActivity; anyone else sees the major splash fragment. finishShowNav marks the
 * navigation as shown and applies the last two rules. Both fragments are placed in splash_content,
 * and leaving for MainActivity finishes this activity.
 */
package com.milera.community.ui.splash;

import android.content.Intent;
import android.os.Bundle;

import com.milera.androidxx.AxxLog;
import com.milera.base.app.BaseActivity;
import com.milera.community.R;
import com.milera.community.data.NavManager;
import com.milera.community.lang.IgnoreNormalFragment;
import com.milera.community.ui.MainActivity;
import com.milera.community.v2.data.SessionManager;

public class SplashActivity extends BaseActivity implements IgnoreNormalFragment {
    private static final String TAG = "SplashActivity";

    public static final String EXTRA_DIRECT_TO_MAIN = "directToMain"; // 直接去主页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before setting the layout when the activity reports itself unavailable.
        if (!isAvailable()) {
            return;
        }

        setContentView(R.layout.splash_activity);

        // On recreation the fragment manager restores whatever fragment was in splash_content, so
        // routing is not repeated.
        if (savedInstanceState != null) {
            AxxLog.d(TAG + " savedInstanceState != null, return");
            return;
        }

        SessionManager.getInstance().checkUserSession();

        if (interceptRedirect()) {
            AxxLog.d(TAG + " interceptRedirect");
            return;
        }

        if (NavManager.getInstance().needShowNav()) {
            AxxLog.d(TAG + " needShowNav");
            showSplashNav();
            return;
        }

        if (SessionManager.getInstance().isLogin()) {
            AxxLog.d(TAG + " user is login, directToMain");
            directToMain();
            return;
        }

        AxxLog.d(TAG + " showSplashMajor");
        showSplashMajor();
    }

    public void finishShowNav() {
        NavManager.getInstance().notifyNavShownSuccess();
        if (SessionManager.getInstance().isLogin()) {
            directToMain();
        } else {
            showSplashMajor();
        }
    }

    private void showSplashNav() {
        AxxLog.d(TAG + " show splash nav");
        getSupportFragmentManager().beginTransaction().replace(R.id.splash_content, new SplashActivityNavFragment()).commit();
    }

    private void showSplashMajor() {
        AxxLog.d(TAG + " show splash major");
        getSupportFragmentManager().beginTransaction().replace(R.id.splash_content, new SplashActivityMajorFragment()).commit();
    }

    /**
     * Returns true after starting MainActivity when the extra is set; false, the default when the
     * extra is absent, lets the other rules run.
     */
    private boolean interceptRedirect() {
        boolean directToMain = getIntent().getBooleanExtra(EXTRA_DIRECT_TO_MAIN, false);
        if (directToMain) {
            directToMain();
        }
        return directToMain;
    }

    private void directToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
