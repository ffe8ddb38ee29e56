/*
 * Hosts the SMS-code sign-in screen. startIntent builds the launch intent. The base activity's
 * default content view is a bare FrameLayout carrying the okandroid_content id, and
 * createDynamicFragment supplies a fresh SmscodeSigninViewFragment for it.
 */
package com.milera.community.module.session.smscodesignin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.R;
import com.milera.community.app.BaseActivity;

public class SmscodeSigninActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, SmscodeSigninActivity.class);
        // CLEAR_TOP brings an instance already in the task to the front and drops the activities
        // above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    protected View createDefaultContentView() {
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.okandroid_content);
        return frameLayout;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return SmscodeSigninViewFragment.newInstance();
    }

}
