/*
 * Opens the description editor. The activity hosts the fragment returned by
 * DescriptionEditorViewFragment.newInstance, and startIntent builds the explicit intent that
 * callers use to launch it.
 */
package com.milera.community.module.ext.editor.session.description;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class DescriptionEditorActivity extends BaseActivity {
    @Override
    protected DynamicFragment createDynamicFragment() {
        return DescriptionEditorViewFragment.newInstance();
    }

    public static Intent startIntent(Context context) {
        return new Intent(context, DescriptionEditorActivity.class);
    }
}
