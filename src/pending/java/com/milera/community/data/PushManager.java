package com.milera.community.data;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.milera.androidxx.Axx;
import com.milera.inkstone.manager.ProcessManager;
import com.okandroid.boot.lang.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lazily created singleton around the cloud push service. Construction registers with the service,
 * so the first getInstance() call starts registration.
 */
public class PushManager {
    private static final String TAG = "PushManager";

    private static boolean sInit;
    /**
     * sInit is set only after the holder has built the instance, so isInit() stays false until
     * some caller has triggered construction.
     */
    public static PushManager getInstance(){
        PushManager instance = InstanceHolder.sInstance;
        sInit = true;
        return instance;
    }

    /**
     * Lets callers check for an instance without triggering construction and registration.
     */
    public static boolean isInit(){
        return sInit;
    }

    /**
     * Set only by the register success callback. Until then sync() returns without doing anything.
     */
    private final AtomicBoolean mPushInitSuccess = new AtomicBoolean(false);

    private PushManager(){
        Log.v(TAG, "init");

        // Any Throwable from setup is swallowed. mPushInitSuccess then stays false, and sync() is
        // a no-op for the life of the process.
        try {
            PushServiceFactory.init(Axx.getContext());
            final CloudPushService pushService = PushServiceFactory.getCloudPushService();
            // 设置Push的通知日志级别
            if (Axx.getBuildConfigAdapter().isDebug()) {
                pushService.setLogLevel(2);
            } else {
                pushService.setLogLevel(0);
            }
            //设置消息接收service
            pushService.setPushIntentService(null);

            //应用在前台时不创建通知
            final BasicCustomPushNotification notification = new BasicCustomPushNotification();
            notification.setBuildWhenAppInForeground(false);
            CustomNotificationBuilder.getInstance().setCustomNotification(1, notification);

            pushService.register(Axx.getContext(), new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.d(TAG, "init cloudchannel success", response);
                    // The flag must be set before sync(), or sync() would stop at its "push not
                    // init" check and the account would not be bound.
                    mPushInitSuccess.set(true);
                    sync();
                }
                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the push account to the signed-in user id, or unbinds it when there is no session. It
     * runs only in the main process and only after registration succeeded. Registration success
     * calls it again, so a session set earlier still gets bound.
     */
    public synchronized void sync(){
        if(!ProcessManager.getInstance().isMainProcess()){
            Log.v(TAG, "sync not main process");
            return;
        }

        if(!mPushInitSuccess.get()){
            Log.v(TAG, "sync push not init");
            return;
        }

        try {
            CloudPushService pushService = PushServiceFactory.getCloudPushService();
            int userId = SessionManager.getInstance().getSessionUserId();
            // getSessionUserId() returns -1 without an available session. Any id of 0 or below is
            // treated as signed out.
            if(userId > 0){
                pushService.bindAccount(String.valueOf(userId), new CommonCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.v(TAG, "bindAccount onSuccess", response);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorDescription) {
                        Log.v(TAG, "bindAccount onFailed", errorCode, errorDescription);
                    }
                });
            }else{
                pushService.unbindAccount(new CommonCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.v(TAG, "unbindAccount onSuccess", response);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorDescription) {
                        Log.v(TAG, "unbindAccount onFailed", errorCode, errorDescription);
                    }
                });
            }

            // Runs on every sync, whatever the bind result. The callbacks only log.
            pushService.checkPushChannelStatus(new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.v(TAG, "checkPushChannelStatus onSuccess", response);
                }

                @Override
                public void onFailed(String errorCode, String errorDescription) {
                    Log.v(TAG, "checkPushChannelStatus onFailed", errorCode, errorDescription);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Class initialization runs once, on first access, which gives a lazy single instance.
     */
    private static class InstanceHolder {
        private static final PushManager sInstance = new PushManager();
    }

}
