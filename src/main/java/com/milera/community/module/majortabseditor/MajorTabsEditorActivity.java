/*
 * Opens the major tabs editor: startIntent targets this activity with FLAG_ACTIVITY_CLEAR_TOP, so
 * activities above an existing instance are cleared, and MajorTabsEditorViewFragment supplies the
 * content.
 */
package com.milera.community.module.majortabseditor;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class MajorTabsEditorActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, MajorTabsEditorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return MajorTabsEditorViewFragment.newInstance();
    }
}
