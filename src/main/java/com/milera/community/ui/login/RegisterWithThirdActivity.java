/*
 * Opens LoginAndBindActivity when an existing account is to be bound, passing on the third-party
 * open id and platform code.
 */
package com.milera.community.ui.login;

import android.content.Intent;

public class RegisterWithThirdActivity extends com.milera.community.ui.splash.RegisterWithThirdActivity{

    @Override
    protected void bindZcoolUser(String openId, int platform) {
        Intent intent = new Intent(this, LoginAndBindActivity.class);
        intent.putExtra("open_id", openId);
        intent.putExtra("platform", platform);
        startActivity(intent);
    }
}
