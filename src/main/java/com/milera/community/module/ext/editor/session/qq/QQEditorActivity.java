/*
 * Screen for editing the QQ number: startIntent builds an explicit intent for this activity and
 * createDynamicFragment supplies a new QQEditorViewFragment as its content.
 */
package com.milera.community.module.ext.editor.session.qq;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class QQEditorActivity extends BaseActivity {
    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, QQEditorActivity.class);
        return intent;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return QQEditorViewFragment.newInstance();
    }
}
