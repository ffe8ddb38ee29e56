package com.milera.community.data;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.milera.androidxx.AxxLog;
import com.milera.jpush.ZcoolPush;

public class ZcoolPushManager implements ZcoolPush.ZcoolPushReceiverProxy {

    private static final String TAG = "ZcoolPushManager";

    public static ZcoolPushManager getInstance() {
        return LazyInstance.get();
    }

    private static final class LazyInstance {

        private static final ZcoolPushManager instance;

        static {
            instance = new ZcoolPushManager();
        }

        private static ZcoolPushManager get() {
            return instance;
        }

    }

    private ZcoolPushManager() {

    }

    public void init() {
        ZcoolPush.getInstance().init(this);
        onLoginSessionChanged();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(action)) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            AxxLog.d(TAG + " onReceive action:" + action + ", connected:" + connected);

            if (connected) {
                AxxLog.d(TAG + " try resume setPushAlias");

                // set the push alias again once the connection is back
                onLoginSessionChanged();
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            int notifyId = intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, -1);
            AxxLog.d(TAG + " onReceive action:" + action + ", notificationId:" + notifyId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            AxxLog.d(TAG + " onReceive action:" + action);
            AxxLog.d(TAG + " intent to resume");

            Intent toResume = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            toResume.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(toResume);
        } else {
            AxxLog.d(TAG + " onReceive unknown action:" + action);
        }
    }

    public void onLoginSessionChanged() {
        String alias = "zcool";
        int localId = com.milera.community.v2.data.SessionManager.getInstance().getUserId();
        if (localId > 0) {
            alias = String.valueOf(localId);
        }
        ZcoolPush.getInstance().setPushAlias(alias);
    }

}
