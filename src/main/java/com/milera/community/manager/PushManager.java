/*
 * Sets up the cloud push SDK in each suitable process and keeps the push account binding in step
 * with the current session user. The private constructor runs only through the Singleton holder's
 * create(). It first checks that it is running in the app's main process or its ":channel"
 * process. Anywhere else it does nothing. In those two processes it initializes the SDK, sets a
 * notification style that stays hidden while the app is in the foreground, registers the app, and
 * then calls sync. sync hands syncInternal to a background thread. That thread binds the push
 * account to the session user id from SessionManager, or unbinds it when the id is not positive,
 * and then checks the push channel status.
 */
package com.milera.community.manager;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ProcessManager;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.ContextUtil;

import timber.log.Timber;

public class PushManager {

    /**
     * Passed to register together with APP_SECRET in the constructor.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";

    private static final String APP_SECRET = "YOUR_APP_SECRET";

    private static final Singleton<PushManager> sInstance = new Singleton<PushManager>() {
        @Override
        protected PushManager create() {
            return new PushManager();
        }
    };

    public static PushManager getInstance() {
        return sInstance.get();
    }

    private PushManager() {
        Timber.v("init");

        // Outside the two target processes every SDK call is skipped, including the sync at the
        // end, so an instance built there stays inert.
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        try {
            // init must come before getCloudPushService and register. A Throwable anywhere in this
            // block is only printed, and the sync call below still runs afterwards.
            PushServiceFactory.init(ContextUtil.getContext());
            CloudPushService pushService = PushServiceFactory.getCloudPushService();
            pushService.setLogLevel(0);
            // 应用在前台时不展示通知
            BasicCustomPushNotification notification = new BasicCustomPushNotification();
            notification.setBuildWhenAppInForeground(false);
            CustomNotificationBuilder.getInstance().setCustomNotification(1, notification);
            Timber.v("call register");
            // The registration result arrives later through the callback. Both branches only log,
            // so callers have no way to learn that registration failed.
            pushService.register(ContextUtil.getContext(), APP_KEY, APP_SECRET, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    Timber.d("init cloud channel success %s", s);
                }

                @Override
                public void onFailed(String s, String s1) {
                    Timber.d("init cloud channel failed errorCode:%s, errorMessage:%s", s, s1);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Issued after register has been called, not after it has completed. sync only posts work
        // and returns at once.
        sync();
    }

    /**
     * Public, so a caller can ask for a rebind when the session changes. Each call posts one more
     * background task and never waits for earlier ones.
     */
    public void sync() {
        Threads.postBackground(new Runnable() {
            @Override
            public void run() {
                syncInternal();
            }
        });
    }

    private void syncInternal() {
        // Checked again because sync is public and may be called from any process, not only from
        // the constructor.
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        try {
            CloudPushService pushService = PushServiceFactory.getCloudPushService();
            int uid = SessionManager.getInstance().getSessionUserId();
            // getSessionUserId gives -1 when the session service fails, so a failed lookup takes
            // the unbind branch just as a logged-out user does. An id of 42 binds the account
            // "42".
            if (uid > 0) {
                Timber.v("call bindAccount %s", uid);
                pushService.bindAccount(String.valueOf(uid), new CommonCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Timber.v("bindAccount onSuccess %s", s);
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        Timber.v("bindAccount onFailed errorCode:%s, errorMessage:%s", s, s1);
                    }
                });
            } else {
                Timber.v("call unbindAccount");
                pushService.unbindAccount(new CommonCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Timber.v("unbindAccount onSuccess %s", s);
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        Timber.v("unbindAccount onFailed errorCode:%s, errorMessage:%s", s, s1);
                    }
                });
            }
            // Runs once the bind or unbind request has been issued, without waiting for its
            // callback.
            Timber.v("call checkPushChannelStatus");
            pushService.checkPushChannelStatus(new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    Timber.v("checkPushChannelStatus onSuccess %s", s);
                }

                @Override
                public void onFailed(String s, String s1) {
                    Timber.v("checkPushChannelStatus onFailed errorCode:%s, errorMessage:%s", s, s1);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean isTargetProcess() {
        try {
            String processName = ProcessManager.getInstance().getProcessName();
            String appPkg = ContextUtil.getContext().getPackageName();
            // With package "a.b", only the process names "a.b" and "a.b:channel" pass. A failure
            // while reading either name counts as not a target process.
            return appPkg.equals(processName) || (appPkg + ":channel").equals(processName);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

}
