/*
 * Connects a webview command dispatcher to the account SDK. attach and dispatch store the caller's
 * callback in the shared field and start a phone screen or the login flow. The listener registered
 * in the constructor replies later to that stored callback. register and unregister instead reply
 * at once from the current user and never read or change the field. A result code of 0 means
 * success and 401002 means no user is logged in.
 */
package account.analytics;

import lib.member.account.AccountSdk;
import account.events.AccountEventHandler;
import account.events.types.ActivityEvent;
import account.events.types.CancelEvent;
import account.events.types.LoginEvent;
import account.events.types.LoginFinishEvent;
import account.model.UserInfo;
import webview.dispatch.CommandDispatcher.DispatchListener;
import webview.dispatch.CommandDispatcher.ValueCallback2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.milera.account.activity.AccountBindPhoneActivity;
import com.milera.account.activity.AccountVerifyPhoneActivity;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges DispatchListener calls to AccountSdk. It keeps one pending callback, which the next
 * account event answers and then clears.
 */
public final class AccountBridgeImpl implements DispatchListener {
    /**
     * Application context used to look up the current user wherever no Activity is at hand: in the
     * activity-event handler, register and unregister.
     */
    public final Application application;
    /**
     * The pending callback. It is set by attach and dispatch and read by the listener's handlers.
     * Setting it again before any event arrives replaces the earlier callback, which then gets no
     * reply.
     */
    public ValueCallback2 callback;

    @Override
    public void attach(@NotNull Activity activity, @NotNull ValueCallback2 accountCallback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(accountCallback, "mtAccountCallback");
        // Stored before the user check, so even when no one is logged in and no screen opens, the
        // next account event still answers this callback.
        callback = accountCallback;
        UserInfo currentUser = AccountSdk.getCurrentUser(activity);
        if (currentUser != null) {
            // verify an existing phone number, otherwise bind a new one
            activity.startActivity(currentUser.getPhone().length() > 0
                    ? new Intent(activity, AccountVerifyPhoneActivity.class)
                    : new Intent(activity, AccountBindPhoneActivity.class));
        }
    }

    /**
     * Each instance adds its own listener to the SDK here. Every handler sets the callback to null
     * after replying, so a stored callback gets at most one reply from them.
     */
    public AccountBridgeImpl(@NotNull Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        this.application = application;
        AccountSdk.addAccountEventListener(new AccountEventHandler() {
            @Override
            public void onAccountEvent(@NotNull CancelEvent event) {
                Intrinsics.checkNotNullParameter(event, "event");
                if (callback != null) {
                    // Cancel replies with code 510001 and null data, unlike login finish, which
                    // sends code 510 with an empty map.
                    callback.onCallback(510001, "cancel", null);
                }
                callback = null;
            }

            @Override
            public void onLoginFinish(@NotNull LoginFinishEvent loginFinishEvent) {
                Intrinsics.checkNotNullParameter(loginFinishEvent, "loginFinishEvent");
                if (callback != null) {
                    // If onLogin has already replied for the same flow, the field is null here and
                    // nothing is sent.
                    callback.onCallback(510, "取消登录", MapsKt.emptyMap());
                }
                callback = null;
            }

            @Override
            public void onLogin(@NotNull LoginEvent loginEvent) {
                Intrinsics.checkNotNullParameter(loginEvent, "loginEvent");
                if (callback != null) {
                    callback.onCallback(0, "登录成功", MapsKt.emptyMap());
                }
                callback = null;
            }


            @Override
            public void onSignalEvent(@NotNull ActivityEvent event) {
                Intrinsics.checkNotNullParameter(event, "event");
                // Uses the application context rather than the Activity held by the event.
                UserInfo currentUser = AccountSdk.getCurrentUser(application);
                if (currentUser == null) {
                    if (callback != null) {
                        // Same not-logged-in code and message as register, also with null data.
                        callback.onCallback(401002, "Not Login", null);
                    }
                } else {
                    Map<String, Object> resultParams = new HashMap<String, Object>();
                    String countryCode = currentUser.getCountryCode();
                    // For example, "+44" becomes "44" and then 44. A code that does not parse as
                    // an integer gives null, so the phoneCode key is left out of the map.
                    Integer countryCodeInt = StringsKt.toIntOrNull(StringsKt.replace(countryCode, "+", "", false));
                    if (countryCodeInt != null) {
                        resultParams.put("phoneCode", countryCodeInt);
                    }
                    resultParams.put("phone", currentUser.getPhone());
                    if (callback != null) {
                        callback.onCallback(0, "success", resultParams);
                    }
                }
                // Cleared in both branches, so this handler also answers only once per stored
                // callback.
                callback = null;
            }

        });
    }

    @Override
    public void register(@NotNull ValueCallback2 accountCallback) {
        Intrinsics.checkNotNullParameter(accountCallback, "accountCallback");
        // Replies synchronously through the callback it is given. The pending field is untouched,
        // so a pending attach or dispatch is not affected.
        UserInfo currentUser = AccountSdk.getCurrentUser(application);
        int code;
        String message;
        Map<String, Object> resultParams;
        if (currentUser == null) {
            code = 401002;
            message = "Not Login";
            resultParams = null;
        } else {
            resultParams = new HashMap<String, Object>();
            resultParams.put("encryptedToken", currentUser.getMeituWebviewToken());
            resultParams.put("appToken", currentUser.getAppToken());
            code = 0;
            message = "success";
        }
        // Exactly one reply per call: code 0 with both tokens, or 401002 with null data.
        accountCallback.onCallback(code, message, resultParams);
    }

    @Override
    public void dispatch(@NotNull Context context, @NotNull String params, @NotNull ValueCallback2 accountCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(params, "loginParams");
        Intrinsics.checkNotNullParameter(accountCallback, "accountCallback");
        // The login result reaches this callback later, through the constructor's listener, not
        // through a return value.
        callback = accountCallback;
        AccountSdk.login(context, null);

    }

    @Override
    public void unregister(@NotNull ValueCallback2 accountCallback) {
        Intrinsics.checkNotNullParameter(accountCallback, "accountCallback");
        UserInfo currentUser = AccountSdk.getCurrentUser(application);
        if (currentUser == null) {
            // Unlike register, this sends an empty map rather than null when no user is logged in.
            Map resultParams = MapsKt.emptyMap();
            accountCallback.onCallback(401002, "Not Login", resultParams);
            return;
        }
        Map<String, Object> resultParams = new HashMap<String, Object>();
        resultParams.put("id", currentUser.getMeituUid());
        resultParams.put("screenName", currentUser.getUsername());
        resultParams.put("avatar", currentUser.getAvatar());
        String countryCode = currentUser.getCountryCode();
        Integer countryCodeInt = StringsKt.toIntOrNull(StringsKt.replace(countryCode, "+", "", false));
        if (countryCodeInt != null) {
            resultParams.put("phoneCode", countryCodeInt);
        }
        resultParams.put("phone", currentUser.getPhone());
        // True only for a non-empty phone string; "" gives false.
        resultParams.put("hasPhone", currentUser.getPhone().length() > 0);
        // Success here carries an empty message, while register and the activity handler send
        // "success".
        accountCallback.onCallback(0, "", resultParams);
    }
}
