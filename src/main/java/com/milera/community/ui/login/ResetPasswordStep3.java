/*
 * After a successful reset, returns to LoginActivity with autoLogin set, clearing the screens
 * above it.
 */
package com.milera.community.ui.login;

import android.content.Intent;

public class ResetPasswordStep3 extends com.milera.community.ui.splash.ResetPasswordStep3{

    @Override
    protected void onResetSuccess(String phone, String newPwd) {
        Intent intent = new Intent(this, LoginActivity.class);
        //把之前打开的activity都给关掉
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The phone number is sent as the username, paired with the new password.
        intent.putExtra("username", phone);
        intent.putExtra("password", newPwd);
        intent.putExtra("autoLogin", true);
        startActivity(intent);
        finish();
    }
}
