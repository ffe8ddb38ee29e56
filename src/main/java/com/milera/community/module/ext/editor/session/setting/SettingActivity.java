/*
 * Hosts the settings screen: startIntent builds an explicit Intent for this activity, and
 * createDynamicFragment supplies a new SettingViewFragment as its content.
 */
package com.milera.community.module.ext.editor.session.setting;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class SettingActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return SettingViewFragment.newInstance();
    }
}
