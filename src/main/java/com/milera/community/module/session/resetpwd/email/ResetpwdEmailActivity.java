/*
 * Hosts the email password-reset screen: startIntent builds an explicit Intent for this activity,
 * and createDynamicFragment supplies a fresh ResetpwdEmailViewFragment as its content.
 */
package com.milera.community.module.session.resetpwd.email;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.app.BaseActivity;

public class ResetpwdEmailActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent starter = new Intent(context, ResetpwdEmailActivity.class);
        return starter;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return ResetpwdEmailViewFragment.newInstance();
    }
}
