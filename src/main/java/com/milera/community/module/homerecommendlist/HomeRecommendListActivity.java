/*
 * Hosts the home recommendation list by supplying a new HomeRecommendListViewFragment as its
 * dynamic fragment, and startIntent builds the intent that launches it.
 */
package com.milera.community.module.homerecommendlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class HomeRecommendListActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        return new Intent(context, HomeRecommendListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so the base class never receives saved state.
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return HomeRecommendListViewFragment.newInstance();
    }

}
