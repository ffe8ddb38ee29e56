/*
 * Opens the mark folder page for one folder id. startIntent stores the id as an extra, and
 * createDynamicFragment reads it back to build ProfileMarkViewFragment, using 0 when the extra is
 * absent.
 */
package com.milera.community.module.profilemark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class ProfileMarkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    public static Intent startIntent(Context context, int targetId){
        Intent intent = new Intent(context, ProfileMarkActivity.class);
        // This key must match the one read in createDynamicFragment and the argument key used by
        // ProfileMarkViewFragment.newInstance.
        intent.putExtra("extra.targetId", targetId);
        return intent;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        int id = getIntent().getIntExtra("extra.targetId", 0);
        return ProfileMarkViewFragment.newInstance(id);
    }
}
