/*
 * Hosts the push-setting screen: startIntent builds an explicit intent with no extras, and
 * createDynamicFragment supplies a fresh PushSettingViewFragment as its content.
 */
package com.milera.community.module.pushsetting;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class PushSettingActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, PushSettingActivity.class);
        return intent;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return PushSettingViewFragment.newInstance();
    }

}
