/*
 * Hosts the browser screen. Its fragment is created from options parsed out of the data URI of the
 * intent that started the activity.
 */
package com.milera.community.module.ext.browser;

import android.os.Bundle;

import androidx.annotation.CheckResult;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class BrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        // The options bundle is null when the intent has no data or its data cannot be parsed.
        return BrowserViewFragment.newInstance(createOptions());
    }

    @CheckResult
    private Bundle createOptions() {
        return BrowserOptions.fromStartIntent(getIntent());
    }

}
