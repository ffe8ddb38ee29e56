/*
 * Launch screen for the active module: startIntent builds an explicit intent for it, and
 * createDynamicFragment gives the base activity a fresh ActiveViewFragment.
 */
package com.milera.community.module.active;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class ActiveActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        return new Intent(context, ActiveActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null rather than the saved bundle, so the base class gets no saved state on
        // recreation.
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return ActiveViewFragment.newInstance();
    }

}
