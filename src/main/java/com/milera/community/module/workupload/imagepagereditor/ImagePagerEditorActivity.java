/*
 * Hosts the image pager editor fragment. It also gives callers an Intent that starts or reuses it
 * on top of the task.
 */
package com.milera.community.module.workupload.imagepagereditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class ImagePagerEditorActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, ImagePagerEditorActivity.class);
        // CLEAR_TOP brings an existing instance forward and drops activities above it, and
        // NEW_TASK lets a non-activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null drops any saved state, so the fragment is always rebuilt from scratch
        // rather than restored.
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return ImagePagerEditorViewFragment.newInstance();
    }
}
