/*
 * Builds the launch intent for the cover editor screen, and hands the base activity a fresh
 * CoverEditorViewFragment as its dynamic content.
 */
package com.milera.community.module.workupload.covereditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class CoverEditorActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, CoverEditorActivity.class);
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TOP clears any
        // activities above an existing instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so the base class gets no saved state to
        // restore.
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return CoverEditorViewFragment.newInstance();
    }

}
