/*
 * Hosts the signature editor: startIntent builds an explicit Intent for this activity, and
 * createDynamicFragment supplies a new SignatureEditorViewFragment as the screen's content.
 */
package com.milera.community.module.ext.editor.session.signature;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class SignatureEditorActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        return new Intent(context, SignatureEditorActivity.class);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return SignatureEditorViewFragment.newInstance();
    }
}
