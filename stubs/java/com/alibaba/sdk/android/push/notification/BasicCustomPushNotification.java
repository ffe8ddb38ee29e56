// Stand-in for the Aliyun mobile push SDK (not served): the style of its notifications.
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {

    private boolean mBuildWhenAppInForeground = true;

    public void setBuildWhenAppInForeground(boolean buildWhenAppInForeground) {
        mBuildWhenAppInForeground = buildWhenAppInForeground;
    }

    public boolean isBuildWhenAppInForeground() {
        return mBuildWhenAppInForeground;
    }
}
