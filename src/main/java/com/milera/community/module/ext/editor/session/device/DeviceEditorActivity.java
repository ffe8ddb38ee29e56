/*
 * Opens the device editor. The activity hosts the fragment from
 * DeviceEditorViewFragment.newInstance, and startIntent returns the explicit intent that launches
 * it.
 */
package com.milera.community.module.ext.editor.session.device;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class DeviceEditorActivity extends BaseActivity {
    @Override
    protected DynamicFragment createDynamicFragment() {
        return DeviceEditorViewFragment.newInstance();
    }

    public static Intent startIntent(Context context) {
        return new Intent(context, DeviceEditorActivity.class);
    }
}
