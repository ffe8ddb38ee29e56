/*
 * Hosts the more-settings editor screen. startIntent builds a launch intent that starts a new task
 * and clears activities above an existing instance, and createDynamicFragment supplies a fresh
 * DetailMoreEditorViewFragment as the content.
 */
package com.milera.community.module.workupload.detailmoreeditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class DetailMoreEditorActivity extends BaseActivity {
    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, DetailMoreEditorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return DetailMoreEditorViewFragment.newInstance();
    }
}
