/*
 * Hosts the signup screen. startIntent stores userId, thirdUid, phone and country code id as
 * extras under fixed keys. The activity supplies a bare FrameLayout as its content view and a
 * SignupViewFragment, and that fragment reads the same extras back from this activity's intent.
 */
package com.milera.community.module.session.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.milera.community.R;
import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class SignupActivity extends BaseActivity {

    /**
     * Sets phone to null and the country code id to -1, the same value SignupViewFragment falls
     * back to when that extra is missing.
     */
    public static Intent startIntent(Context context, int userId, String thirdUid) {
        return startIntent(context, userId, thirdUid, null, -1);
    }

    public static Intent startIntent(Context context, int userId, String thirdUid,
                                     String phone, int countryCodeId) {
        // The extra keys here must match the keys read in SignupViewFragment.onCreate, or the
        // fragment silently gets its defaults.
        Intent intent = new Intent(context, SignupActivity.class);
        intent.putExtra("extra.userId", userId);
        intent.putExtra("extra.text1", thirdUid);
        intent.putExtra("extra.text2", phone);
        intent.putExtra("extra.int1", countryCodeId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved instance state is not restored.
        super.onCreate(null);
    }

    @Override
    protected View createDefaultContentView() {
        View v = new FrameLayout(this);
        v.setId(R.id.okandroid_content);
        return v;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return SignupViewFragment.newInstance();
    }
}
