/*
 * Builds the launch intent for a screen that shows a paged list for one target id, and hosts one
 * page fragment that reads that id back from the intent. The fragment, not this activity, does all
 * loading and display.
 */
package com.milera.community.module.lifelikeduser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class LifeLikedUserActivity extends BaseActivity {

    /**
     * Stores the id under "extra.targetId", the key that LifeLikedUserViewFragment.onCreate reads
     * back, defaulting to 0.
     */
    public static Intent startIntent(Context context, int targetId){
        Intent intent = new Intent(context,LifeLikedUserActivity.class);
        intent.putExtra("extra.targetId",targetId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Passes null instead of savedInstanceState, so the base class never receives the saved
        // state.
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment(){
        return LifeLikedUserViewFragment.newInstance();
    }
}
