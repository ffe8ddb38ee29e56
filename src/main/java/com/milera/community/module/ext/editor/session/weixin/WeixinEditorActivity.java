/*
 * Hosts the weixin setting editor: startIntent builds a plain explicit intent for this activity,
 * and createDynamicFragment supplies a new WeixinEditorViewFragment as the screen's content.
 */
package com.milera.community.module.ext.editor.session.weixin;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class WeixinEditorActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, WeixinEditorActivity.class);
        return intent;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return WeixinEditorViewFragment.newInstance();
    }
}
