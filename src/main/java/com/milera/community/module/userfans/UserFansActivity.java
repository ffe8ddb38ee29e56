/*
 * Opens the screen listing one user's fans. startIntent stores the user id under "extra.userId",
 * and the activity hosts a UserFansViewFragment, which reads that extra back from this activity's
 * intent in its own onCreate.
 */
package com.milera.community.module.userfans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class UserFansActivity extends BaseActivity {

    public static Intent startIntent(Context context, int userId) {
        Intent ret = new Intent(context, UserFansActivity.class);
        ret.putExtra("extra.userId", userId);
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return UserFansViewFragment.newInstance();
    }
}
