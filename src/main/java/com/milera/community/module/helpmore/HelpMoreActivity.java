/*
 * Hosts the help page by handing the base activity its fragment, and offers an intent factory for
 * launching it.
 */
package com.milera.community.module.helpmore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class HelpMoreActivity extends BaseActivity {

    public static Intent startIntent(Context context){
        return new Intent(context, HelpMoreActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved state is dropped, so the page starts fresh instead of being restored.
        super.onCreate(null);//禁掉重启恢复
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return HelpMoreViewFragment.newInstance();
    }
}
