/*
 * Hosts the phone-binding screen: a caller builds the launch Intent with startIntent, which
 * carries a PassportBindPhoneParam as an extra, and the activity supplies a bare FrameLayout as
 * content and a PassportBindPhoneViewFragment through the base class's dynamic-fragment hook.
 */
package com.milera.community.module.session.passportbindphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.milera.community.R;
import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class PassportBindPhoneActivity extends BaseActivity{

    public static Intent startIntent(Context context,PassportBindPhoneParam param){
        Intent intent = new Intent(context,PassportBindPhoneActivity.class);
        intent.putExtra("extra.object1",param);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so the base class never receives the saved
        // state when the activity is recreated.
        super.onCreate(null);
    }

    @Override
    protected View createDefaultContentView() {
        View view = new FrameLayout(this);
        view.setId(R.id.okandroid_content);
        return view;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return PassportBindPhoneViewFragment.newInstance();
    }
}
