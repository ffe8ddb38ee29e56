/*
 * Hosts the image editor screen, whose content comes from the fragment returned by
 * createDynamicFragment. Callers launch it through one of the two startIntent builders. When the
 * submit extra is true, onCreate immediately finishes the screen. With navigate it just closes;
 * without navigate it opens MyObjectsActivity first.
 */
package com.milera.community.module.workupload.imageeditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.module.myobjects.MyObjectsActivity;

/**
 * 编辑部分
 * 包括图片的选择，编辑，标题/描述等信息的编辑
 */
public class ImageEditorActivity extends BaseActivity {

    public ImageEditorActivity() {
    }

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, ImageEditorActivity.class);
        // With CLEAR_TOP, an instance already in the task is brought forward and the activities
        // above it are cleared, instead of stacking a second editor.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent startIntent(Context context, boolean submit, boolean navigate) {
        Intent intent = new Intent(context, ImageEditorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // These keys must match the ones read in onCreate. The plain startIntent sets neither, so
        // both read as false there.
        intent.putExtra("extra.boolean1", submit);
        intent.putExtra("extra.boolean2", navigate);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class receives no saved state, so after recreation the screen is built fresh
        // and not restored from a bundle.
        super.onCreate(null);

        boolean submit = getIntent().getBooleanExtra("extra.boolean1", false);
        boolean navigate = getIntent().getBooleanExtra("extra.boolean2", false);
        // Without submit, the activity stays open and shows the editor normally.
        if (submit) {
            forceSubmitUpload(navigate);
        }
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return ImageEditorViewFragment.newInstance();
    }

    /**
     * When navigate is true the editor simply finishes. When it is false, MyObjectsActivity is
     * started in a new or cleared task before finishing, and setFlags replaces whatever flags its
     * own startIntent set.
     */
    private void forceSubmitUpload(boolean navigate) {
        if (navigate) {
            finish();
        } else {
            Intent intent = MyObjectsActivity.startIntent(this);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

}
