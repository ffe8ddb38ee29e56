/*
 * Connects the login screen's navigation hooks from its splash-package parent to the concrete
 * activities in this package: registration, third-party registration, user-info completion and
 * password reset. A fresh launch whose intent sets EXTRA_FINISH closes right after the parent's
 * setup. LoginAndBindActivity uses this, along with CLEAR_TOP, to remove the whole login stack
 * once binding succeeds.
 */
package com.milera.community.ui.login;

import android.content.Intent;
import android.os.Bundle;

import com.milera.androidxx.AxxLog;

public class LoginActivity extends com.milera.community.ui.splash.LoginActivity {
    /**
     * Boolean extra read in onCreate. A missing extra counts as false, so the screen stays open.
     */
    public static final String EXTRA_FINISH = "_finish";

    private static final String TAG = LoginActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked only on first creation. A restored instance keeps the same intent, and it is not
        // closed again.
        if (savedInstanceState == null) {
            boolean finish = getIntent().getBooleanExtra(EXTRA_FINISH, false);
            if (finish) {
                finish();
            }
        }
    }

    @Override
    protected void directToRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onUserInfoValidFail(int userId, String userName, String token) {
        AxxLog.d(TAG+"user info valid fail, userId:"+userId);

        Intent intent = new Intent(this, PerfectUserInfoActivity.class);
        intent.putExtra("_user_id", userId);
        intent.putExtra("_username", userName);
        intent.putExtra("_token", token);
        // Request code 1. Any result handling is left to the parent class.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void finishLogin() {
        finish();
    }

    @Override
    protected void forget() {
        Intent intent = new Intent(this, ResetPasswordStep1.class);
        startActivity(intent);
    }

    @Override
    protected void directToRegisterWithThird(int userId, String openId, int platform) {
        Intent intent = new Intent(LoginActivity.this, RegisterWithThirdActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("platform", platform);
        intent.putExtra("open_id", openId);
        startActivity(intent);
    }
}
