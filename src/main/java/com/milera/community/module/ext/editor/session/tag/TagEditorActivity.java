/*
 * Hosts the tag editor: startIntent builds a plain explicit intent for this activity, and
 * createDynamicFragment supplies a new TagEditorViewFragment as the screen's content.
 */
package com.milera.community.module.ext.editor.session.tag;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class TagEditorActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, TagEditorActivity.class);
        return intent;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return TagEditorViewFragment.newInstance();
    }
}
