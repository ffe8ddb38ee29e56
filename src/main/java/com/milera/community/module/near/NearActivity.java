/*
 * Screen that hosts the nearby-users list, launched through its intent factory and handing a new
 * NearViewFragment to the base activity as its dynamic content.
 */
package com.milera.community.module.near;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

@Deprecated
public class NearActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        return new Intent(context, NearActivity.class);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return NearViewFragment.newInstance();
    }

}
