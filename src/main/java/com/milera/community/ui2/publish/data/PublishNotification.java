/*
 * Shows the system notification for one publish task by polling its status on a background handler
 * and posting each notify or cancel to the UI handler. start schedules run once, and each run
 * builds a notification from the current status, then reschedules itself after the delay returned
 * by showNotification. Once the task leaves PUBLISHING, one more run cancels the notification and
 * returns 0, which ends the loop.
 */
package com.milera.community.ui2.publish.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.core.app.NotificationCompat;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.ContextUtil;
import com.milera.base.lang.WeakHandler;
import com.milera.community.R;

class PublishNotification implements Runnable {
    private static final String TAG = "PublishNotification";

    private final PublishManager.DataItem mItem;
    private final Context mContext;

    private final Handler mHandlerUi;
    private final Handler mHandlerBackground;

    /**
     * Set after the first PUBLISHING notice, so the ticker text is shown only once.
     */
    private boolean mIgnoreProgressTicker;
    /**
     * Set once the status is no longer PUBLISHING; the next run then cancels instead of showing.
     */
    private boolean mPendingToRemoveNotification;

    PublishNotification(PublishManager.DataItem item) {
        mItem = item;
        mHandlerBackground = WeakHandler.create(false, item, null);
        mHandlerUi = WeakHandler.create(true, item, null);
        mContext = ContextUtil.get();
    }

    private boolean mStart;

    void start() {
        // A second call only logs, so the loop never runs twice for one item.
        if (!mStart) {
            mStart = true;
            doNext(0);
        } else {
            AxxLog.e(TAG + " already start");
        }
    }

    private void doNext(long delayMillis) {
        // Removing first keeps at most one pending run of this object queued.
        mHandlerBackground.removeCallbacks(this);
        mHandlerBackground.postDelayed(this, delayMillis);
    }

    @Override
    public void run() {
        long nextTime = showNotification();
        // A delay of 0 means the notification was cancelled and polling stops.
        if (nextTime > 0) {
            doNext(nextTime);
        }
    }

    private long showNotification() {
        long nextTime;
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Example trace: PUBLISHING gives a progress notice and 1000 ms; COMPLETE then shows the
        // success notice, sets the flag and returns 2000 ms; the run after that cancels it and
        // returns 0.
        if (mPendingToRemoveNotification) {
            removeNotification(notificationManager);
            nextTime = 0;
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setSmallIcon(R.mipmap.ic_launcher);
            if (mItem.status == PublishManager.DataItem.STATUS_PUBLISHING) {
                nextTime = 1000;
                builder.setContentTitle("发布作品")
                        .setContentText(mItem.title)
                        .setProgress(100, mItem.uploadProgress, false)
                        .setOngoing(true);
                if (!mIgnoreProgressTicker) {
                    mIgnoreProgressTicker = true;
                    builder.setTicker("发布中");
                }
            } else if (mItem.status == PublishManager.DataItem.STATUS_ERROR) {
                mPendingToRemoveNotification = true;
                nextTime = 2000;
                builder.setContentTitle("作品发布失败")
                        .setContentText(mItem.title)
                        .setProgress(100, mItem.uploadProgress, false)
                        .setTicker("发布失败，请重新发送")
                        .setOngoing(true);
            } else if (mItem.status == PublishManager.DataItem.STATUS_COMPLETE) {
                mPendingToRemoveNotification = true;
                nextTime = 2000;
                builder.setContentTitle("作品发布成功")
                        .setContentText(mItem.title)
                        .setTicker("发布成功")
                        .setOngoing(true);
            } else {
                // IDLE, PAUSE and DELETE show nothing, and the notification is cancelled 100 ms
                // later.
                mPendingToRemoveNotification = true;
                nextTime = 100;
                builder = null;
            }
            if (builder != null) {
                // Tapping the notice opens the app's launch activity; NEW_TASK is required to
                // start an activity from a non-activity context.
                Intent intentToResume = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                intentToResume.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT makes all these notices share one
                // PendingIntent, updated on each build.
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intentToResume, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
                postToShowNotification(notificationManager, mItem.notificationId, builder.build());
            }
        }
        return nextTime;
    }

    /**描述: 在主线程中更新通知栏
     *@param id 通知id
     *@param notification 构建的通知栏
     */
    private void postToShowNotification(final NotificationManager notificationManager, final int id, final Notification notification) {
        // notify is posted to the UI handler under the item's notificationId, so each post
        // replaces the same notice.
        mHandlerUi.post(new Runnable() {
            @Override
            public void run() {
                notificationManager.notify(mItem.notificationId, notification);
            }
        });
    }

    private boolean removeNotification(final NotificationManager notificationManager) {
        // cancel also goes through the UI handler, so it runs after any notify posted earlier.
        mHandlerUi.post(new Runnable() {
            @Override
            public void run() {
                notificationManager.cancel(mItem.notificationId);
            }
        });
        return false;
    }
}
