/*
 * Opens the link editor. startIntent packs the link key, its current value and the screen title
 * into three string extras, and createDynamicFragment supplies the fragment that reads them back
 * from this activity's intent.
 */
package com.milera.community.module.ext.editor.session.link;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class LinkEditorActivity extends BaseActivity {

    public static Intent startIntent(Context context, String linkKey, String linkValue, String linkTitle) {
        Intent intent = new Intent(context, LinkEditorActivity.class);
        intent.putExtra("extra.text1", linkKey);
        intent.putExtra("extra.text2", linkValue);
        intent.putExtra("extra.text3", linkTitle);
        return intent;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return LinkEditorViewFragment.newInstance();
    }
}
