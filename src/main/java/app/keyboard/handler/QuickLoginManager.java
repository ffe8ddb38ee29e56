/*
 * Drives carrier one-tap phone login through the GY SDK. handle initializes the SDK, pre-fetches
 * the phone number, and schedules retries or an expiry message. execute turns a valid pre-login
 * into credentials for a LoginCallback. The shared state is pendingValue (the accepted number,
 * emptied by reset), requestId (the last pre-login start time, or -1 once a response arrives),
 * tokenExpireTime, and the init flags guarded by the QuickLoginManager class lock. Parsed prefetch
 * outcomes are reported as analytics events tagged with the caller's origin code.
 */
package app.keyboard.handler;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import account.AccountConfig;
import account.analytics.AccountEventTracker;
import account.events.types.LogoutEvent;
import account.model.AuthCredentials;
import account.util.AgreementUtils;

import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.google.gson.annotations.SerializedName;
import com.milera.account.utils.MobileOperator;
import com.milera.account.utils.ZCoolAccountLogger;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public final class QuickLoginManager extends TaskHandler {
    /**
     * Passed to the SDK only when init starts; handle replaces it with any non-empty channel name
     * first.
     */
    public String channelName = "setup";
    /**
     * Set only by GyInitCallback on success; read and written under the QuickLoginManager class
     * lock.
     */
    public boolean gyInitialized;
    /**
     * True while an SDK init is in flight, so repeated calls don't start another; either init
     * callback clears it.
     */
    public boolean initializing;
    /**
     * Expiry from the last accepted prefetch; handle subtracts the current time from it to delay
     * its what-1 message.
     */
    public long tokenExpireTime;

    public QuickLoginManager() {
        super("GTQuickLogin");
    }

    @Override
    public void onAttach(Context context) {
        // Only pre-initializes the SDK; full init waits for initGYManager.
        GYManager.getInstance().preInit(context);
    }

    @Override
    public void reset() {
        // An empty pendingValue makes execute redo pre-login before logging in.
        pendingValue = "";
    }

    /**
     * Parsed form of the SDK's message body, used for both pre-login results (number, operator,
     * expiry) and login results (token inside data). The callers often set errorCode and gyuid
     * themselves rather than taking them from the message.
     */
    public static final class PrefetchResult {

        /**
         * Accepts either "number" or "mobile" as the key.
         */
        @SerializedName(value = "number", alternate = "mobile")
        private String number;

        @SerializedName(value = "errorCode")
        private int errorCode;

        @SerializedName(value = "operatorType")
        private String operatorType;

        @SerializedName(value = "expireTime")
        private long expireTime;

        @SerializedName(value = "gyuid")
        private String gyuid;

        @SerializedName(value = "data")
        private HashMap<String, Object> data;

        public int getErrorCode() {
            return errorCode;
        }

        /**
         * Maps codes "1", "2" and "3" to CMCC, CUCC and CTCC. Any other or missing code gives
         * null, which handlePreLoginResponse turns into -3.
         */
        public MobileOperator getOperator() {
            if (operatorType != null) {
                switch (operatorType) {
                    case "1":
                        return MobileOperator.CMCC;
                    case "2":
                        return MobileOperator.CUCC;
                    case "3":
                        return MobileOperator.CTCC;
                }
            }
            return null;
        }

        /**
         * The token sits under the "token" key of data. A missing map or key gives null, and
         * non-string values go through toString.
         */
        public String getToken() {
            if (data == null) {
                return null;
            }
            Object token = data.get("token");
            return token == null ? null : token.toString();
        }

        public String getNumber() {
            return number;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public String getGyuid() {
            return gyuid;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setGyuid(String gyuid) {
            this.gyuid = gyuid;
        }
    }

    /**
     * Sends a prefetch_number event only for origin codes 0 to 3, mapped to app_start, net_change,
     * log_out and time_out. Other codes and a null result send nothing. Example: from 1, errorCode
     * 0 and operator code "2" give type net_change, is_success "1", and CUCC's operator name as
     * carrier_name.
     */
    public void reportPrefetchEvent(int from, PrefetchResult result) {
        if (result == null) {
            return;
        }
        String type;
        switch (from) {
            case 0:
                type = "app_start";
                break;
            case 1:
                type = "net_change";
                break;
            case 2:
                type = "log_out";
                break;
            case 3:
                type = "time_out";
                break;
            default:
                return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("error_code", String.valueOf(result.errorCode));
        MobileOperator operator = result.getOperator();
        // An unknown operator, or one whose name is null, is reported as an empty carrier name.
        String carrierName = operator != null ? operator.getOperatorName() : null;
        if (carrierName == null) {
            carrierName = "";
        }
        map.put("carrier_name", carrierName);
        map.put("is_success", result.errorCode == 0 ? "1" : "0");
        map.put("error_desc", "");
        AccountEventTracker.trackEvent("prefetch_number", map);
    }

    // Returns whether the SDK is initialized; starts the initialization once if it is not.
    boolean initGYManager(Context context, int from) {
        // Checking and setting the flags under one lock keeps two threads from both starting init.
        synchronized (QuickLoginManager.class) {
            ZCoolAccountLogger.debug(tag + "#initGYManager: gyInitialized: " + gyInitialized);
            if (gyInitialized) {
                return true;
            }
            // A call made while init is running just returns false.
            if (!initializing) {
                initializing = true;
                // SDK debug mode is on for every env mode except 3.
                GYManager.getInstance().setDebug(AccountConfig.envMode != 3);
                GYManager.getInstance().init(context, new GyInitCallback(this, from, context));
                GYManager.getInstance().setChannel(channelName);
            }
            // Still false here unless the init callback has already run. In that case handle stops
            // and the success callback later posts its message.
            return gyInitialized;
        }
    }

    /**
     * Logs in with the pre-fetched number. It first redoes pre-login when pendingValue is empty or
     * the SDK reports the earlier pre-login result as no longer valid.
     */
    @Override
    public void execute(Context context, LoginCallback callback) {
        // 检查Pre-Login时获取到的SecurityPhone是否有效
        if (TextUtils.isEmpty(pendingValue) || !GYManager.getInstance().isPreLoginResultValid()) {
            GYManager.getInstance().ePreLogin(8000, new GyCallBack() {

                @Override
                public void onSuccess(GYResponse response) {
                    ZCoolAccountLogger.debug(tag + "#ePreLogin onSuccess. " + response);
                    // Passing pendingValue means a refreshed number that differs from a number
                    // already held gives -2. Origin 3 tags the analytics event as time_out.
                    if (handlePreLoginResponse(QuickLoginManager.this, pendingValue, response, 3) == 0) {
                        ZCoolAccountLogger.debug("notifyPreLoginSuccess...");
                        EventBus.getDefault().post(new LogoutEvent());
                        // Runs execute again, so the validity check decides once more between
                        // pre-login and login.
                        execute(context, callback);
                    } else {
                        // preLoginFailed passes retry 2, so retryPreLogin posts nothing and only
                        // resets requestId. The failure goes straight to the caller.
                        preLoginFailed(QuickLoginManager.this, context, 2, 3, null, 8);
                        callback.onError("");
                    }
                }

                @Override
                public void onFailed(GYResponse response) {
                    ZCoolAccountLogger.debug(tag + "#ePreLogin onFailed. " + response);
                    preLoginFailed(QuickLoginManager.this, context, 2, 3, null, 8);
                    callback.onError("");
                }
            });

            return;
        }

        // The login message is parsed into PrefetchResult, and errorCode is then set here: -1 when
        // unparsable, -4 when the token is empty, 0 otherwise.
        GYManager.getInstance().login(8000, null, new GyCallBack() {

            @Override
            public void onSuccess(GYResponse gyResponse) {
                ZCoolAccountLogger.debug(tag + "#getToken success.");
                PrefetchResult result = AgreementUtils.INSTANCE.parseResponse(gyResponse.getMsg(), PrefetchResult.class);
                if (result != null) {
                    // A null SDK gyuid becomes empty, which then fails the credentials check
                    // below.
                    result.setGyuid(gyResponse.getGyuid() == null ? "" : gyResponse.getGyuid());
                }
                if (result == null) {
                    result = new PrefetchResult();
                    result.setErrorCode(-1);
                } else {
                    if (TextUtils.isEmpty(result.getToken())) {
                        result.setErrorCode(-4);
                    } else {
                        result.setErrorCode(0);
                    }
                }
                if (result.getErrorCode() == 0) {
                    String token = result.getToken();
                    String gyuid = result.getGyuid();
                    // Both token and gyuid must be non-empty to build AuthCredentials; otherwise
                    // the caller gets an empty error.
                    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(gyuid)) {
                        callback.onError("");
                    } else {
                        callback.onResult(new AuthCredentials(token, gyuid));
                    }
                } else {
                    // Clearing pendingValue forces the next execute to pre-login again.
                    reset();
                    callback.onError("");
                }
            }

            @Override
            public void onFailed(GYResponse response) {
                ZCoolAccountLogger.debug(tag + "#getToken fail. " + response);
                String msg = response == null ? null : response.getMsg();
                PrefetchResult result = AgreementUtils.INSTANCE.parseResponse(msg == null ? "" : msg, PrefetchResult.class);
                int errorCode = -1;
                if (result != null) {
                    errorCode = result.getErrorCode();
                } else if (response != null) {
                    errorCode = response.getCode();
                }
                // The caller gets the SDK's raw message, or an empty string when there is none.
                String errorMsg = response == null ? null : response.getMsg();
                reset();
                callback.onError(errorMsg == null ? "" : errorMsg);
            }
        });
    }

    /**
     * Prefetches the phone number in order: init check, clear pendingValue, a 10-second throttle
     * on requestId, then pre-login. Example: a call 4000 ms after the last start returns early. A
     * call 12000 ms after it proceeds and records the new start time.
     */
    @Override
    public void handle(Context context, int from, String channelName, int retry) {
        if (!TextUtils.isEmpty(channelName)) {
            this.channelName = channelName;
        }

        ZCoolAccountLogger.debug("preGetPhone prepareToGetSecurityPhone... channelName: " + this.channelName
                + ", from: " + from);
        // initialization
        if (!initGYManager(context, from)) {
            // Init isn't complete; the init success callback posts a message carrying this same
            // origin code.
            ZCoolAccountLogger.debug(tag + "#prepareToGetSecurityPhone repeat request... from: " + from);
            return;
        }

        // clear
        ZCoolAccountLogger.debug(tag + "#prepareToGetSecurityPhone clearSecurityPhone from: " + from);
        // Clearing before the throttle check means even a throttled call leaves no old number
        // behind.
        reset();

        // pre_login
        if (System.currentTimeMillis() - requestId < 10000) {
            ZCoolAccountLogger.debug(tag + "#prepareToGetSecurityPhone repeat request... lastRequestTime:" + requestId
                    + ", from: " + from);
            return;
        } else {
            requestId = System.currentTimeMillis();
            ZCoolAccountLogger.debug(tag + "#prepareToGetSecurityPhone lastRequestTime: " + requestId
                    + ", from: " + from);
        }

        GYManager.getInstance().ePreLogin(8000, new GyCallBack() {

            @Override
            public void onSuccess(GYResponse response) {
                ZCoolAccountLogger.debug(tag + "#prepareToGetSecurityPhone success. " + response + " from: " + from);
                // Lets the next handle call skip the 10-second wait.
                requestId = -1;
                // An empty value accepts whatever number the SDK returns.
                if (handlePreLoginResponse(QuickLoginManager.this, "", response, from) == 0) {
                    ZCoolAccountLogger.debug("notifyPreLoginSuccess...");
                    EventBus.getDefault().post(new LogoutEvent());
                    // Posts a what-1 message for the moment the stored expiry passes. Example: an
                    // expiry 60000 ms ahead delays the message by 60000 ms, and an expiry already
                    // past posts nothing.
                    long expireTime = tokenExpireTime - System.currentTimeMillis();
                    if (expireTime > 0) {
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = context;
                        handler.sendMessageDelayed(message, expireTime);
                    }
                } else {
                    // With retry 2, a parse, operator or number failure here schedules no retry.
                    preLoginFailed(QuickLoginManager.this, context, 2, from, null, 8);
                }
            }

            @Override
            public void onFailed(GYResponse response) {
                ZCoolAccountLogger.debug(tag + "#prepareToGetSecurityPhone() failed. " + response + " from: " + from);
                // SDK failures keep the caller's retry count and pass the response on for
                // reporting.
                retryPreLogin(context, retry, from, response);
            }
        });
    }

    // Always schedules the retry without reporting a response.
    public static String preLoginFailed(QuickLoginManager launcher, Context context, int retry, int from,
                                        GYResponse response, int defaultsMask) {
        // Whether anything is posted depends on retry: retryPreLogin posts only when it is below
        // 2.
        launcher.retryPreLogin(context, retry, from, null);
        return "";
    }

    /**
     * Reports the parsed response if there is one and resets requestId. For retry below 2 it posts
     * a what-2 message 30 seconds later carrying the origin and retry + 1. Example: retry 0 posts
     * arg2 1, retry 1 posts arg2 2, and retry 2 posts nothing.
     */
    public String retryPreLogin(Context context, int retry, int from, GYResponse response) {
        if (response != null) {
            reportPrefetchEvent(from, AgreementUtils.INSTANCE.parseResponse(response.getMsg(), PrefetchResult.class));
        }
        // Resets the throttle so the next handle call passes the 10-second check.
        requestId = -1;
        if (retry < 2) {
            Message message = handler.obtainMessage();
            message.obj = context;
            message.what = 2;
            message.arg1 = from;
            message.arg2 = retry + 1;
            handler.sendMessageDelayed(message, 30 * 1000);
        }
        return "";
    }

    // 0: number stored; -1: unparsable response; -3: unknown operator; -2: number missing or not matching value.
    public static int handlePreLoginResponse(QuickLoginManager launcher, String value,
                                             GYResponse response, int from) {
        // Starts at success and is overwritten by the first check that fails.
        int errorCode = 0;
        PrefetchResult result = AgreementUtils.INSTANCE.parseResponse(response.getMsg(), PrefetchResult.class);
        if (result == null) {
            errorCode = -1;
        } else {
            // The event is sent for every parsed response, before the operator and number are
            // checked.
            launcher.reportPrefetchEvent(from, result);
            if (result.getOperator() == null) {
                errorCode = -3;
            } else {
                String number = result.getNumber();
                if (TextUtils.isEmpty(number)) {
                    errorCode = -2;
                } else if (TextUtils.isEmpty(value) || TextUtils.equals(value, number)) {
                    // Only an accepted number updates pendingValue and tokenExpireTime; rejected
                    // results leave the old state in place.
                    launcher.pendingValue = number;
                    launcher.tokenExpireTime = result.getExpireTime();
                } else {
                    errorCode = -2;
                }
            }
        }
        return errorCode;
    }
}
