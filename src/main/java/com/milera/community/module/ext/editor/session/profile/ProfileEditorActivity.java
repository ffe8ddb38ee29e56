/*
 * Hosts the profile editor screen. startIntent builds its launch Intent, createDynamicFragment
 * supplies ProfileEditorViewFragment as content, and onCreate resets the shared images editor on a
 * fresh start.
 */
package com.milera.community.module.ext.editor.session.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.module.ext.editor.session.profile.images.ProfileImagesEditorManager;

public class ProfileEditorActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh launch, so any earlier images editor is removed; a recreated
        // activity skips this and keeps it.
        if (savedInstanceState == null) {
            ProfileImagesEditorManager.getInstance().removeCurrentImagesEditor();
        }
    }

    public static Intent startIntent(Context context) {
        return new Intent(context, ProfileEditorActivity.class);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return ProfileEditorViewFragment.newInstance();
    }
}
