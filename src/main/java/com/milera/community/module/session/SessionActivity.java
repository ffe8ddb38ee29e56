/*
 * Hosts the session (sign-in) flow in a bare FrameLayout that shows SessionViewFragment. The two
 * startIntent overloads differ only in whether they add a country code and phone to the intent.
 * The status bar is laid out with dark text. Saved instance state is dropped on creation, so each
 * launch starts the flow anew.
 */
package com.milera.community.module.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.milera.community.R;
import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.lang.WindowSystemUi;

public class SessionActivity extends BaseActivity {

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing SessionActivity in the task forward and finishes
     * any activities stacked above it.
     */
    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, SessionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent startIntent(Context context, TrustedCountryCodeItem countryCodeItem, String phone) {
        Intent intent = new Intent(context, SessionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The "with_phone" marker together with the extra.object1 and extra.text2 keys is what a
        // reader of this intent must match.
        intent.putExtra("extra.text1", "with_phone");
        intent.putExtra("extra.object1", countryCodeItem);
        intent.putExtra("extra.text2", phone);
        return intent;
    }

    @Override
    protected void updateSystemUi() {
        new WindowSystemUi(getWindow())
                .layoutStatusBar()
                .blackStatusBarTextColor()
                .apply();
    }

    @Override
    protected View createDefaultContentView() {
        FrameLayout contentView = new FrameLayout(this);
        // The container is given the id R.id.okandroid_content so it can be looked up by that id.
        contentView.setId(R.id.okandroid_content);
        return contentView;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return SessionViewFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // saved state is deliberately not passed on
        super.onCreate(null);
    }

}
