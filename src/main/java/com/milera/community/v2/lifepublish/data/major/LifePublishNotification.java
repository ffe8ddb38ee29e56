/*
 * Keeps a system notification in step with one publish item's status by polling it on a handler.
 * start() posts this Runnable once, and each run() builds a notification from mItem.status, then
 * reschedules itself with the delay that showNotification returns; a delay of 0 stops the loop.
 * While status is 2 the progress notification is rebuilt every second. Statuses 3 and 5 show a
 * final notification and any other status shows none; after any of these, the next run cancels the
 * notification and ends the loop. Building happens on mHandlerBackground, while notify and cancel
 * are posted to mHandlerUi.
 */
package com.milera.community.v2.lifepublish.data.major;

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

@Deprecated
class LifePublishNotification implements Runnable {

    private static final String TAG = "LifePublishNotification";

    private final LifePublishManager.DataItem mItem;
    private final Handler mHandlerBackground;
    private final Handler mHandlerUi;
    private final Context mContext;
    /**
     * Set by the first start() and never cleared, so one instance runs its polling loop at most
     * once.
     */
    private boolean mStart;
    /**
     * Set once a final or unknown status is seen; the next run() then cancels the notification
     * instead of building one.
     */
    private boolean mPendingToRemoveNotification;
    /**
     * Lets the ticker text appear only on the first upload tick, so the progress rebuilds every
     * second do not announce it again.
     */
    private boolean mIgnoreProgressTicker;

    LifePublishNotification(LifePublishManager.DataItem item){
        mItem = item;
        mHandlerBackground = WeakHandler.create(false, item, null);
        mHandlerUi = WeakHandler.create(true, item, null);
        mContext = ContextUtil.get();
    }

    void start(){
        if(!mStart) {
            mStart = true;
            doNext(0);
        }else {
            AxxLog.e("LifePublishNotification already start");
        }
    }

    private void doNext(final long delay){
        // Dropping any pending run first keeps at most one queued run of this Runnable on the
        // handler.
        mHandlerBackground.removeCallbacks(this);
        mHandlerBackground.postDelayed(this, delay);
    }

    @Override
    public void run() {
        final long delay = showNotification();
        // A delay of 0 comes only from the cancel branch, so that is where rescheduling ends.
        if(delay > 0){
            doNext(delay);
        }
    }

    private long showNotification(){
        final long delay;
        final NotificationManager notificationManager = (NotificationManager)mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Example: status 3 shows the success notification and returns 2000; two seconds later
        // this branch cancels it and returns 0, so run() stops rescheduling.
        if(mPendingToRemoveNotification){
            removeNotification(notificationManager);
            return 0;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.ic_launcher);
        // 2: uploading, 5: failed, 3: succeeded
        if(mItem.status == 2) {
            delay = 1000;
            builder
                    .setContentTitle("发布生活圈")
                    .setContentText(mItem.descLimit)
                    .setProgress(100, mItem.uploadProgress, false)
                    .setOngoing(true);
            if(!mIgnoreProgressTicker) {
                mIgnoreProgressTicker = true;
                builder.setTicker("发布中");
            }
        }else if(mItem.status == 5){
            // The failure and success notifications are also ongoing, so the user cannot swipe
            // them away; they leave only through the cancel on the following run.
            mPendingToRemoveNotification = true;
            delay = 2000;
            builder
                    .setContentTitle("生活圈发布失败")
                    .setContentText(mItem.descLimit)
                    .setProgress(100, mItem.uploadProgress, false)
                    .setTicker("发布失败，请重新发送")
                    .setOngoing(true);
        }else if(mItem.status == 3){
            mPendingToRemoveNotification = true;
            delay = 2000;
            builder
                    .setContentTitle("生活圈发布成功")
                    .setContentText(mItem.descLimit)
                    .setTicker("发布成功")
                    .setOngoing(true);
        }else {
            // An unrecognised status shows nothing and schedules a cancel 100 ms later, which
            // removes any progress notification left from earlier runs.
            mPendingToRemoveNotification = true;
            delay = 100;
            builder = null;
        }
        if(builder != null) {
            // Tapping the notification opens the app's launch activity; NEW_TASK is needed because
            // the activity is started from outside an Activity context.
            Intent intentToResume = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
            intentToResume.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // intent on each rebuild.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intentToResume, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            final Notification notification = builder.build();
            postToShowNotification(notificationManager, mItem.notificationId, notification);
        }
        return delay;
    }

    private boolean removeNotification(final NotificationManager notificationManager){
        // Cancel is queued on mHandlerUi behind any notify posted there earlier, so an earlier
        // update cannot reappear after the cancel.
        mHandlerUi.post(new Runnable() {
            @Override
            public void run() {
                notificationManager.cancel(mItem.notificationId);
            }
        });
        return false;
    }

    private void postToShowNotification(final NotificationManager notificationManager, final int id, final Notification notification){
        mHandlerUi.post(new Runnable() {
            @Override
            public void run() {
                notificationManager.notify(mItem.notificationId, notification);
            }
        });
    }

}
