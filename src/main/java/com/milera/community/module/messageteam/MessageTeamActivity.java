/*
 * Launches and hosts the message list screen of this package: startIntent builds an explicit
 * Intent for this activity with no extras, and the base activity's fragment hook is answered with
 * a new MessageTeamViewFragment.
 */
package com.milera.community.module.messageteam;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class MessageTeamActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, MessageTeamActivity.class);
        return intent;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        DynamicFragment fragment = MessageTeamViewFragment.newInstance();
        return fragment;
    }
}
