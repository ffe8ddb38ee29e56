/*
 * Hosts the life-upload screen by handing its content to a LifeUploadViewFragment. startIntent
 * builds the intent the starter helper uses to launch it.
 */
package com.milera.community.module.life.lifeupload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class LifeUploadActivity extends BaseActivity {
    public static Intent startIntent(Context context) {
        Intent result = new Intent(context, LifeUploadActivity.class);
        result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so the superclass is never handed a saved
        // state to restore.
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return LifeUploadViewFragment.newInstance();
    }
}
