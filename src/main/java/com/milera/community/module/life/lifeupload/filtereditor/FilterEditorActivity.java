/*
 * Hosts FilterEditorViewFragment as its dynamic content. startIntent sets NEW_TASK and CLEAR_TOP
 * so that activities above an existing instance are cleared, and onCreate hands null to the base
 * class in place of the saved state.
 */
package com.milera.community.module.life.lifeupload.filtereditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class FilterEditorActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, FilterEditorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // do not restore save instance state
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return FilterEditorViewFragment.newInstance();
    }

}
