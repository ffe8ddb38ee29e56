package com.milera.community.module.messagesother;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

/**
 * The other messages: notices, @ mentions and system notices (the push's types 1 and 9), one row per notice.
 */
public class MessagesOtherActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, MessagesOtherActivity.class);
        return intent;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        DynamicFragment fragment = MessagesOtherViewFragment.newInstance();
        return fragment;
    }
}
