// Stand-in for the one-click carrier login SDK (GY, com.g.gysdk), which no registry serves. The
// carrier's number check needs a mobile network and the carrier's gateway, which this host has not:
// init succeeds, and pre-login and login answer that no carrier number is available, so the app
// takes its own fallback (SMS login). A test may put a SIM in (simPhone, with the token the carrier
// issued for it, e.g. from the stand-in server's Accounts.carrierToken): then pre-login reports
// the masked number and login hands out that token, as the carrier's gateway would.
package com.g.gysdk;

import android.content.Context;

public class GYManager {
    private static final GYManager INSTANCE = new GYManager();

    /** Error code of a pre-login or login without a carrier number. */
    public static final int NO_CARRIER = -20202;

    /** The SIM's number and its carrier token; null: no SIM with mobile data here. */
    public static volatile String simPhone;
    public static volatile String carrierToken;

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
        return simPhone != null;
    }

    public GyPreloginResult getPreLoginResult() {
        return new GyPreloginResult(simPhone != null);
    }

    public void ePreLogin(int timeoutMs, GyCallBack callBack) {
        String phone = simPhone;
        if (phone == null) {
            callBack.onFailed(noCarrier());
            return;
        }
        String masked = phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        callBack.onSuccess(new GYResponse(true, 0, "{\"errorCode\":0,\"number\":\"" + masked
                + "\",\"operatorType\":\"1\",\"expireTime\":120000}", "gy-" + phone.hashCode()));
    }

    public void login(int timeoutMs, Object uiConfig, GyCallBack callBack) {
        String phone = simPhone;
        String token = carrierToken;
        if (phone == null || token == null) {
            callBack.onFailed(noCarrier());
            return;
        }
        callBack.onSuccess(new GYResponse(true, 0, "{\"errorCode\":0,\"data\":{\"token\":\"" + token + "\"}}",
                "gy-" + phone.hashCode()));
    }

    private static GYResponse noCarrier() {
        return new GYResponse(false, NO_CARRIER, "{\"errorCode\":" + NO_CARRIER + ",\"msg\":\"no carrier number\"}", null);
    }
}
