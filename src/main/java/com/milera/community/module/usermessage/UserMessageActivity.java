/*
 * Hosts the private-message screen for one target user. The launch intent carries that user's id
 * and name, and the page content comes from a UserMessageViewFragment.
 */
package com.milera.community.module.usermessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class UserMessageActivity extends BaseActivity {

    /**
     * Builds the launch intent. The fragment reads these two extras back, getting id 0 and a null
     * name when they are missing.
     */
    public static Intent startIntent(Context context, int targetUserId, String targetUsername) {
        Intent intent = new Intent(context, UserMessageActivity.class);
        intent.putExtra("extra.targetId", targetUserId);
        intent.putExtra("extra.text1", targetUsername);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return UserMessageViewFragment.newInstance();
    }

}
