/*
 * Screen for the article list. startIntent needs no extras, and createDynamicFragment supplies a
 * fresh ArticleListViewFragment as the content.
 */
package com.milera.community.module.articlelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class ArticleListActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, ArticleListActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null, so no saved state reaches the superclass chain.
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        ArticleListViewFragment f = ArticleListViewFragment.newInstance();
        return f;
    }

}
