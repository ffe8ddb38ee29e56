/*
 * Starts editing a pending upload, identified by its local UUID. When launched as the task root,
 * it finishes and relaunches MainActivity with a fresh copy of itself above it, passing the same
 * UUID. Otherwise it hands the UUID to WorkUploadStarterHelper.
 */
package com.milera.community.module.workupload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.module.main.MainActivity;
import com.milera.androidxx.util.ContextUtil;

public class PreUploadHelperActivity extends BaseActivity {

    private static final String EXTRA_LOCAL_UUID = "extra.LocalUUID";

    public static Intent startIntent(final Context context, final String localUUID) {
        Intent intent = new Intent(context, PreUploadHelperActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_LOCAL_UUID, localUUID);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class already finished the activity during onCreate, nothing else runs.
        if (isFinishing()) {
            return;
        }
        String localUUID = getIntent().getStringExtra(EXTRA_LOCAL_UUID);
        // Being task root means nothing sits below this screen. Relaunching MainActivity first and
        // this activity second puts the main screen underneath, so the new copy is no longer root
        // and takes the else branch.
        if (isTaskRoot()) {
            finish();
            ContextCompat.startActivities(ContextUtil.getContext(), new Intent[] {
                    MainActivity.startIntent(ContextUtil.getContext()),
                    PreUploadHelperActivity.startIntent(ContextUtil.getContext(), localUUID)
            });
        } else {
            WorkUploadStarterHelper.start(this, -1, localUUID, true);
        }
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        // No fragment is supplied, since the activity only redirects.
        return null;
    }

}
