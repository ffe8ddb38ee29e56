/*
 * Screen for the user's marks: startIntent builds the explicit intent that opens it, and the base
 * activity hosts the fragment that createDynamicFragment returns.
 */
package com.milera.community.module.mymark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class MyMarkActivity extends BaseActivity {


    public static Intent startIntent(Context context) {
        return new Intent(context, MyMarkActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity is handed null rather than the saved bundle, so it is created without
        // restored state.
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return MyMarkViewFragment.newInstance();
    }
}
