// Stand-in for the one-click carrier login SDK (GY, com.g.gysdk), which no registry serves. The
// carrier's number check needs a mobile network and the carrier's gateway, which this host has not:
// init succeeds, every pre-login and login answers that no carrier number is available, so the app
// takes its own fallback (SMS login).
package com.g.gysdk;

import android.content.Context;

public class GYManager {
    private static final GYManager INSTANCE = new GYManager();

    /** Error code of a pre-login or login without a carrier number. */
    public static final int NO_CARRIER = -20202;

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context) {
    }

    public void init(Context context, GyCallBack callBack) {
        callBack.onSuccess(new GYResponse(true, 0, "{}", null));
    }

    public void setDebug(boolean debug) {
    }

    public void setChannel(String channel) {
    }

    public boolean isPreLoginResultValid() {
        return false;
    }

    public GyPreloginResult getPreLoginResult() {
        return new GyPreloginResult(false);
    }

    public void ePreLogin(int timeoutMs, GyCallBack callBack) {
        callBack.onFailed(noCarrier());
    }

    public void login(int timeoutMs, Object uiConfig, GyCallBack callBack) {
        callBack.onFailed(noCarrier());
    }

    private static GYResponse noCarrier() {
        return new GYResponse(false, NO_CARRIER, "{\"errorCode\":" + NO_CARRIER + ",\"msg\":\"no carrier number\"}", null);
    }
}
