package com.milera.community.module.ext.editor.session.profile.images.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

/**
 * Picks the home pictures of the signed-in user's profile. The extras of the start intent go to the fragment.
 */
public class ImagePickerActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As the other editor screens: always rebuilt through createDynamicFragment.
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return ImagePickerFragment.newInstance(getIntent().getExtras());
    }

}
