/*
 * Builds intents for the life publish screen and starts LifeService. Both publish intents use
 * CLEAR_TOP with NEW_TASK, so an existing publish activity is brought forward and every activity
 * above it is removed.
 */
package com.milera.community.v2.lifepublish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.milera.community.v2.lifepublish.ui.LifePublishActivity;

public class LifePublishUtil {

    private static final String TAG = "LifePublishUtil";

    public static final String EXTRA_PENDING_INTENT = "extra_pending_intent";

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, LifePublishActivity.class);
        // Marks this launch as a new entry; finishAllLifePublishActivity leaves this extra out.
        intent.putExtra("extra_new_one", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 关闭所有人生指南编辑相关界面
     */
    public static void finishAllLifePublishActivity(Activity activity, Intent pendingIntent) {
        Intent intent = new Intent(activity, LifePublishActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The pending intent is attached only when one is given, under EXTRA_PENDING_INTENT.
        if (pendingIntent != null) {
            intent.putExtra(LifePublishUtil.EXTRA_PENDING_INTENT, pendingIntent);
        }
        activity.startActivity(intent);
    }

    public static void launchLifeProcess(Context context) {
        Intent intent = new Intent(context, LifeService.class);
        context.startService(intent);
    }

}
