/*
 * On successful registration, returns to LoginActivity with the new credentials and autoLogin set.
 * CLEAR_TOP removes the screens above it.
 */
package com.milera.community.ui.login;

import android.content.Intent;

public class RegisterActivity extends com.milera.community.ui.splash.RegisterActivity {

    @Override
    protected void onRegisterSuccess(String username, String password) {
        Intent intent = new Intent(this, LoginActivity.class);
        //把之前打开的activity都给关掉
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        // Together with username and password, this asks the login screen to sign in without user
        // input.
        intent.putExtra("autoLogin", true);
        startActivity(intent);
        finish();
    }
}
