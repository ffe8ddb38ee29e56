/*
 * Hosts the detail editor screen by supplying a DetailEditorViewFragment as its dynamic fragment;
 * startIntent builds the launch intent with new-task and clear-top flags.
 */
package com.milera.community.module.workupload.detaileditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class DetailEditorActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, DetailEditorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null rather than the saved bundle, so the superclass chain is handed no saved
        // state.
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return DetailEditorViewFragment.newInstance();
    }

}
