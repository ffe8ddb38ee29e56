package com.milera.community.module.messagefans;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

/**
 * New-follower messages (the push's type 2), one row per follower.
 */
public class MessageFansActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, MessageFansActivity.class);
        return intent;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        DynamicFragment fragment = MessageFansViewFragment.newInstance();
        return fragment;
    }
}
