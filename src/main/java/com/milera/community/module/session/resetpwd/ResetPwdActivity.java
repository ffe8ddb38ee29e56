/*
 * Opens the password-reset screen. startIntent builds the launch intent, and the base activity
 * gets its content from the ResetPwdViewFragment returned by createDynamicFragment.
 */
package com.milera.community.module.session.resetpwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class ResetPwdActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        return new Intent(context, ResetPwdActivity.class);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return ResetPwdViewFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved-state bundle is not forwarded: super always receives null, even when the
        // activity is being recreated.
        super.onCreate(null);
    }

}
