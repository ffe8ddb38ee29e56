// Stand-in for the Aliyun mobile push SDK (not served). No push channel is reachable here:
// registering and binding answer failure "no push channel", so the app goes on without push.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {

    public static final String ERROR_NO_CHANNEL = "no push channel";

    private int mLogLevel;
    private String mAccount;

    public void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
    }

    public void setPushIntentService(Class<?> intentService) {
    }

    public void register(Context context, CommonCallback callback) {
        callback.onFailed("-1", ERROR_NO_CHANNEL);
    }

    public void register(Context context, String appKey, String appSecret, CommonCallback callback) {
        callback.onFailed("-1", ERROR_NO_CHANNEL);
    }

    public void bindAccount(String account, CommonCallback callback) {
        callback.onFailed("-1", ERROR_NO_CHANNEL);
    }

    public void unbindAccount(CommonCallback callback) {
        mAccount = null;
        callback.onSuccess("unbound");
    }

    public void checkPushChannelStatus(CommonCallback callback) {
        callback.onFailed("-1", ERROR_NO_CHANNEL);
    }
}
