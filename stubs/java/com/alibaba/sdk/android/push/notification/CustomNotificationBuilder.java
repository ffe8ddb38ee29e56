// Stand-in for the Aliyun mobile push SDK (not served): registered notification styles by id.
package com.alibaba.sdk.android.push.notification;

import android.util.SparseArray;

public class CustomNotificationBuilder {

    private static final CustomNotificationBuilder sInstance = new CustomNotificationBuilder();

    public static CustomNotificationBuilder getInstance() {
        return sInstance;
    }

    private final SparseArray<BasicCustomPushNotification> mNotifications = new SparseArray<>();

    public boolean setCustomNotification(int id, BasicCustomPushNotification notification) {
        mNotifications.put(id, notification);
        return true;
    }
}
