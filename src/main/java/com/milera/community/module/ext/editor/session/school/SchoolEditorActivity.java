/*
 * Hosts the school editor screen: startIntent builds an explicit Intent for this activity, and
 * createDynamicFragment supplies a fresh SchoolEditorViewFragment as its page content.
 */
package com.milera.community.module.ext.editor.session.school;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class SchoolEditorActivity extends BaseActivity{

    public static Intent startIntent(Context context){
        Intent i = new Intent(context, SchoolEditorActivity.class);
        return i;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return SchoolEditorViewFragment.newInstance();
    }

}
