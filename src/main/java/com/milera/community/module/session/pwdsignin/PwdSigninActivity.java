/*
 * Hosts the password sign-in screen: an empty FrameLayout becomes the content view and a
 * PwdSigninViewFragment supplies the UI.
 */
package com.milera.community.module.session.pwdsignin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.milera.community.R;
import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class PwdSigninActivity extends BaseActivity {

    public static Intent startIntent(Context c) {
        Intent intent = new Intent(c, PwdSigninActivity.class);
        // If this activity already sits in the task, the activities above it are cleared instead
        // of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The superclass receives null instead of savedInstanceState, so it starts as if fresh on
        // every create.
        super.onCreate(null);
    }

    @Override
    protected View createDefaultContentView() {
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.okandroid_content);
        return container;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return PwdSigninViewFragment.newInstance();
    }
}
