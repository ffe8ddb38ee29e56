/*
 * Hosts the top-list work screen, whose content comes from a TopListWorkFragment; startIntent
 * builds the launch intent.
 */
package com.milera.community.module.toplist.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

@Deprecated
public class TopListWorkActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        return new Intent(context, TopListWorkActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate gets null instead of the saved bundle, so no saved state is handed to
        // it.
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return TopListWorkFragment.newInstance();
    }
}
