/*
 * Hosts the message list screen. startIntent builds an intent with no extras, and
 * createDynamicFragment supplies LifeMessageFragment as the page fragment.
 */
package com.milera.community.module.lifemessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class LifeMessageActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, LifeMessageActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so the base class never receives the saved
        // state.
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return LifeMessageFragment.newInstance();
    }
}
