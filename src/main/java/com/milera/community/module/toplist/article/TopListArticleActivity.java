/*
 * Deprecated screen that hosts TopListArticleViewFragment as its dynamic fragment. startIntent
 * builds the Intent that opens it.
 */
package com.milera.community.module.toplist.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

@Deprecated
public class TopListArticleActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        return new Intent(context, TopListArticleActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so the superclass always starts as if fresh.
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return TopListArticleViewFragment.newInstance();
    }

}
