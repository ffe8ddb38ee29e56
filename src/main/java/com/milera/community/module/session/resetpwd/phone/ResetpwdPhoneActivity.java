/*
 * Hosts the phone-based password reset screen: startIntent builds a plain intent for this
 * activity, and createDynamicFragment supplies a new ResetpwdPhoneViewFragment as its content.
 */
package com.milera.community.module.session.resetpwd.phone;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.app.BaseActivity;

public class ResetpwdPhoneActivity extends BaseActivity {

    public ResetpwdPhoneActivity(){
        super();
    }

    public static Intent startIntent(Context context) {
        Intent i = new Intent(context, ResetpwdPhoneActivity.class);
        return i;
    }

    protected DynamicFragment createDynamicFragment() {
        return  ResetpwdPhoneViewFragment.newInstance();
    }

}
