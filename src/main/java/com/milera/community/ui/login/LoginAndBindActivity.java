/*
 * Handles the end of a login that binds a third-party account. When user info fails validation, it
 * opens PerfectUserInfoActivity, just as LoginActivity does. When login finishes, it jumps back to
 * LoginActivity with CLEAR_TOP and EXTRA_FINISH, so that screen closes as well.
 */
package com.milera.community.ui.login;

import android.content.Intent;

import com.milera.androidxx.AxxLog;

public class LoginAndBindActivity extends com.milera.community.ui.splash.LoginAndBindActivity {

    private static final String TAG = LoginAndBindActivity.class.getSimpleName();
    @Override
    protected void onUserInfoValidFail(int userId, String userName, String token) {
        AxxLog.d(TAG+"user info valid fail, userId:"+userId);

        Intent intent = new Intent(this, PerfectUserInfoActivity.class);
        intent.putExtra("_user_id", userId);
        intent.putExtra("_username", userName);
        intent.putExtra("_token", token);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void finishLogin() {
        AxxLog.d(TAG + "finishLogin");
        Intent intent = new Intent(this, LoginActivity.class);
        //把之前打开的activity都给关掉
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // LoginActivity.onCreate finishes at once when this is true and there is no saved state.
        intent.putExtra(LoginActivity.EXTRA_FINISH, true);
        startActivity(intent);
        // Finish here as well, since CLEAR_TOP only removes activities that sit above an existing
        // LoginActivity in the task.
        finish();
    }
}
