/*
 * Launches the liked-items screen: startIntent builds an explicit intent without extras, and
 * createDynamicFragment supplies the hosted MyLikedViewFragment.
 */
package com.milera.community.module.myliked;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class MyLikedActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent i = new Intent(context, MyLikedActivity.class);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state means the framework restores no saved fragments
        // after recreation.
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return MyLikedViewFragment.newInstance();
    }
}
