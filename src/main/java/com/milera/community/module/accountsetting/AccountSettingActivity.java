/*
 * Declares the account setting screen. It hosts the fragment from
 * AccountSettingViewFragment.newInstance and offers two launch intents: a plain one, and one that
 * carries a PassportBindPhoneParam under the extra.object1 key.
 */
package com.milera.community.module.accountsetting;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.module.session.passportbindphone.PassportBindPhoneParam;

public class AccountSettingActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        return new Intent(context, AccountSettingActivity.class);
    }

    public static Intent startIntent(Context context, PassportBindPhoneParam param) {
        Intent intent = new Intent(context, AccountSettingActivity.class);
        intent.putExtra("extra.object1", param);
        return intent;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return AccountSettingViewFragment.newInstance();
    }

}
