/*
 * Opens the search screen, whose content is SearchViewFragment; startIntent builds the Intent that
 * launches it. The activity keeps no state of its own, so all search behaviour lives in the
 * fragment.
 */
package com.milera.community.module.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class SearchActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return SearchViewFragment.newInstance();
    }
}
