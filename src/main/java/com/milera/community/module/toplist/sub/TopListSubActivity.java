/*
 * Opens a top-list screen for one title and numeric id: startIntent packs both into the launching
 * Intent, and createDynamicFragment reads them back to build the list fragment.
 */
package com.milera.community.module.toplist.sub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class TopListSubActivity extends BaseActivity {
    
    public static Intent startIntent(Context context, String title, int id) {
        Intent intent = new Intent(context, TopListSubActivity.class);
        intent.putExtra("extra.text1", title);
        intent.putExtra("extra.int1", id);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }
    
    @Override
    protected DynamicFragment createDynamicFragment() {
        // A missing id falls back to -1, which the proxy, like any id of zero or below, treats as
        // a request for the all-articles list.
        return TopListSubViewFragment.newInstance(getIntent().getStringExtra("extra.text1"), getIntent().getIntExtra("extra.int1", -1));
    }
    
}
