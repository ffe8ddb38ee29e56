/*
 * Static helpers for the push layer that build intents for token, bind, unbind and notification
 * events and deliver them to the app's push receiver. Every send method builds an intent whose
 * action joins the pushkit action prefix with the PUSH_KIT_APP_ID metadata, limits it to the app's
 * own package and passes it to sendToPushReceiver. That method resolves the receiver once through
 * getPushReceiver and calls it directly on the main thread, or falls back to a broadcast. The
 * logger, HTTP client, receiver and application info are lazily created and shared in static
 * fields, and several senders fill PushGlobals.appContext while it is still null.
 */
package app.push2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renvozo.library.optimus.log.Dog;
import com.renvozo.library.optimus.log.Doggy;

import java.io.Serializable;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.pay.CommonUtils;
import app.outline.StringFormatter;

public class PushUtils {
    /**
     * Volatile so the double-checked creation in getLogger and getOkHttpClient hands a fully built
     * object to other threads.
     */
    public static volatile Doggy logger;
    public static volatile OkHttpClient okHttpClient;
    /**
     * Cached after the first successful lookup; while it stays null, every send repeats the
     * metadata and package-manager lookup.
     */
    public static BroadcastReceiver pushReceiver;
    /**
     * Holds the manifest metadata; filled by the first getMetaDataString call and reused
     * afterwards.
     */
    public static ApplicationInfo applicationInfo;

    public static void sendToPushReceiver(Context context, final Intent intent) {
        if (PushGlobals.appContext == null) {
            PushGlobals.appContext = context.getApplicationContext();
        }
        PushUtils.getLogger().d("send2PushReceiver " + intent);
        BroadcastReceiver receiver = getPushReceiver(context);
        if (receiver != null) {
            // On the main thread the receiver is called synchronously; from any other thread the
            // call is posted to the main looper, so a resolved receiver's onReceive runs on the
            // main thread and the caller does not wait.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                PushUtils.getLogger().d("send2PushReceiver" + intent);
                receiver.onReceive(context, intent);
            } else {
                Handler h = new Handler(Looper.getMainLooper());
                h.post(new ReceiverDispatchTask(intent, receiver, context));
            }
        } else {
            PushUtils.getLogger().d("send2PushReceiver sendBroadcast" + intent);
            // With no resolvable receiver class the intent goes out as an ordinary broadcast,
            // which the senders here have limited to this package with setPackage.
            context.sendBroadcast(intent);
        }
    }

    // Uses the receiver class from the manifest metadata, else the first receiver registered for the push action.
    static BroadcastReceiver getPushReceiver(Context context) {
        if (pushReceiver == null) {
            String receiverClassName = getMetaDataString(context, "PUSH_KIT_RECEIVER_CLASS");
            PushUtils.getLogger().d("getPushReceiver receiverClassName" + receiverClassName);
            // A missing metadata key gives null and a failed lookup gives the empty string; either
            // way the code queries the receivers registered for the app-specific action.
            if (TextUtils.isEmpty(receiverClassName)) {
                final String packageName = context.getPackageName();
                final String fullActionName = StringFormatter.concat(
                        "com.renvozo.pushkit.action.",
                        getMetaDataString(context, "PUSH_KIT_APP_ID")
                );
                Intent intent = new Intent(fullActionName);
                intent.setPackage(packageName);
                final List<ResolveInfo> list =
                        context.getPackageManager().queryBroadcastReceivers(intent, PackageManager.MATCH_ALL);
                if (list != null && list.size() != 0) {
                    receiverClassName = list.get(0).activityInfo.name;
                } else {
                    PushUtils.getLogger().e("getPushReceiver list" + list);
                    // Returns null without caching anything, so the next call looks again.
                    return null;
                }
            }
            try {
                // The receiver class needs an accessible no-argument constructor; if creation
                // fails the error is only logged, the cache stays empty and null is returned.
                pushReceiver = (BroadcastReceiver) Class.forName(receiverClassName).newInstance();
                PushUtils.getLogger().d("getPushReceiver pushReceiver" + pushReceiver);
            } catch (Throwable t) {
                PushUtils.getLogger().e("getPushReceiver " + t, t);
            }
        }
        return pushReceiver;
    }


    public static boolean checkNetConnection(Context mContext) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // A null ConnectivityManager, any exception, or no active network all end in false.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected();
            }
        } catch (Throwable e) {
            PushUtils.getLogger().e("checkNetConnection crash", e);
        }

        return false;
    }

    public static void initLog(Context mContext) {
        // The logger is registered with Dog only when key_show_log is set; getLogger still works
        // either way.
        if (CommonUtils.getBooleanPref(mContext, "MTPushInnerConfig",
                "key_show_log", false)) {
            Dog.addDoggy(getLogger());
        }
    }

    public static String buildAliasJson(long uid, String gNum) {
        String aliasJson = null;

        try {
            JSONObject obj = new JSONObject();
            // A uid of 0 means no uid, and the uid is stored as a string: uid 42 with a null gNum
            // gives {"uid":"42"}, while uid 0 with an empty gNum gives null rather than {}.
            if (uid != 0) {
                obj.put("uid", Long.toString(uid));
            }
            if (!TextUtils.isEmpty(gNum)) {
                obj.put("gnum", gNum);
            }
            if (obj.length() > 0) {
                aliasJson = obj.toString();
            }
        } catch (JSONException e) {
            PushUtils.getLogger().e("aliasJson", e);
        }
        return aliasJson;
    }

    public static String getMetaDataString(Context mContext, String key) {
        try {
            // The info is fetched with GET_META_DATA once, using the first caller's context, and
            // reused for every later key.
            if (applicationInfo == null) {
                applicationInfo =
                        mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                                PackageManager.GET_META_DATA);
            }
            // An absent key yields null, while any failure, such as a missing metaData bundle,
            // yields the empty string; TextUtils.isEmpty treats both as empty.
            return applicationInfo.metaData.getString(key);
        } catch (Throwable e) {
            PushUtils.getLogger().e(e);
        }

        return "";
    }

    public static PackageInfo getPackageInfo4(Context context) {
        PackageInfo packageInfo = null;
        try {
            // Returns null when the package manager call throws.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            PushUtils.getLogger().e(e);
        }
        return packageInfo;
    }

    public static String getShortAppId(Context mContext) {
        String appId = getMetaDataString(mContext, "PUSH_KIT_APP_ID");
        if (TextUtils.isEmpty(appId)) {
            return "";
        }
        // Drops the last character of the app id, so abc1 becomes abc and a one-character id
        // becomes empty; a missing or empty id returns the empty string.
        return appId.substring(0, appId.length() - 1);
    }

    public static boolean getTurnFlag(Context context, int index) {
        // Index 3 reads the key turn3; an unset key reads as false.
        return CommonUtils.getBooleanPref(context, "MTPushInnerConfig",
                "turn" + index, false);
    }

    public static Doggy getLogger() {
        if (logger != null) {
            return logger;
        }

        synchronized (PushUtils.class) {
            if (logger == null) {
                // Tagged MLog and built under the class lock, so concurrent first callers share
                // one instance.
                Doggy doggy = new Doggy();
                doggy.setTag("MLog");
                logger = doggy;
            }
        }
        return logger;
    }

    public static void sendTokenResult(Context context, boolean result, String channelToken, int channel,
                                       String miuiChannel, int miuiCannelStatus, String appLanguage, String countryCode, String message) {
        if (context == null) {
            return;
        }

        // Both the channel token and the manufacturer token must be non-empty; otherwise nothing
        // is sent.
        if (TextUtils.isEmpty(channelToken) || TextUtils.isEmpty(miuiChannel)) {
            return;
        }

        String actionName = StringFormatter.concat(
                "com.renvozo.pushkit.action.",
                getMetaDataString(context, "PUSH_KIT_APP_ID")
        );
        Intent intent = new Intent(actionName);
        intent.setPackage(context.getPackageName());

        // key_action 10003 tells this intent apart from the other senders here, which use 10000,
        // 10001, 10002, 10100 and 10101; the optional extras below are added only when non-empty,
        // so an absent field is missing rather than empty.
        intent.putExtra("key_action", 10003);
        intent.putExtra("key_token", channelToken);
        intent.putExtra("key_channel", channel);
        intent.putExtra("key_token_manu", miuiChannel);
        intent.putExtra("key_channel_manu", miuiCannelStatus);
        if (!TextUtils.isEmpty(appLanguage)) {
            intent.putExtra("key_app_lang", appLanguage);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            intent.putExtra("key_country", countryCode);
        }
        intent.putExtra("key_result", result);
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra("key_msg", message);
        }

        PushUtils.sendToPushReceiver(context, intent);
    }

    public static void sendChannelToken(Context context, boolean result, String pushToken, int pushChannel,
                                        String appLanguage, String countryCode, String message) {
        if (context == null) {
            return;
        }

        // Only the token is required; language, country and message are optional extras.
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }

        String actionName = StringFormatter.concat(
                "com.renvozo.pushkit.action.",
                getMetaDataString(context, "PUSH_KIT_APP_ID")
        );
        Intent intent = new Intent(actionName);
        intent.setPackage(context.getPackageName());

        intent.putExtra("key_action", 10002);
        intent.putExtra("key_token", pushToken);
        intent.putExtra("key_channel", pushChannel);
        if (!TextUtils.isEmpty(appLanguage)) {
            intent.putExtra("key_app_lang", appLanguage);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            intent.putExtra("key_country", countryCode);
        }
        intent.putExtra("key_result", result);
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra("key_msg", message);
        }

        PushUtils.sendToPushReceiver(context, intent);
    }


    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient != null) {
            return okHttpClient;
        }
        synchronized (PushUtils.class) {
            // One client is created lazily and shared, so its connection pool and threads are
            // reused across calls.
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient();
            }
        }
        return okHttpClient;
    }

    public static void sendBindResult(Context context, boolean result, String pushToken, int channel,
                                      long uid, String gnumber, String message) {
        // The application context is captured before the early returns, so even a call that sends
        // nothing sets PushGlobals.appContext when it is still empty.
        if (PushGlobals.appContext == null && context != null) {
            PushGlobals.appContext = context.getApplicationContext();
        }
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }

        if (context == null) {
            return;
        }

        // A bind result needs a non-zero uid or a non-empty gnumber; with both missing nothing is
        // sent.
        if (uid == 0 && TextUtils.isEmpty(gnumber)) {
            return;
        }

        Bundle bundle = new Bundle();
        String actionName = StringFormatter.concat(
                "com.renvozo.pushkit.action.",
                getMetaDataString(context, "PUSH_KIT_APP_ID")
        );
        Intent intent = new Intent(actionName);
        intent.setPackage(context.getPackageName());

        // Unlike the token senders, the extras are gathered in a Bundle and copied onto the intent
        // with one putExtras call.
        bundle.putInt("key_action", 10100);
        bundle.putString("key_token", pushToken);
        bundle.putInt("key_channel", channel);
        bundle.putBoolean("key_result", result);
        if (!TextUtils.isEmpty(message)) {
            bundle.putString("key_msg", message);
        }

        if (uid != 0) {
            bundle.putLong("key_uid", uid);
        }
        if (!TextUtils.isEmpty(gnumber)) {
            // gnumber is sent under key_gid.
            bundle.putString("key_gid", gnumber);
        }

        intent.putExtras(bundle);
        PushUtils.sendToPushReceiver(context, intent);
    }

    public static void sendNotificationEvent(Context mContext, String payload, int channel,
                                             boolean isActionClick, boolean mustArrival) {
        // Same event with no brand data attached.
        sendNotificationEventWithData(mContext, payload, channel, isActionClick, mustArrival, null);
    }

    public static void sendNotificationEventWithData(Context mContext, String payload, int channel,
                                                     boolean isActionClick, boolean mustArrival, @Nullable Object brandOriginalData) {
        if (PushGlobals.appContext == null) {
            PushGlobals.appContext = mContext.getApplicationContext();
        }

        Bundle bundle = new Bundle();
        String actionName = StringFormatter.concat(
                "com.renvozo.pushkit.action.",
                getMetaDataString(mContext, "PUSH_KIT_APP_ID")
        );
        Intent intent = new Intent(actionName);
        intent.setPackage(mContext.getPackageName());

        bundle.putInt("key_action", 10000);
        bundle.putInt("key_channel", channel);
        bundle.putBoolean("key_clicked", isActionClick);
        bundle.putBoolean("key_arrivalStatistic", mustArrival);
        bundle.putString("key_payload", payload);

        // The first matching type wins: Serializable is tested before Parcelable, and a value of
        // any other type is dropped without an error.
        if (brandOriginalData != null) {
            if (brandOriginalData instanceof Serializable) {
                bundle.putSerializable("key_brand_original_data", (Serializable) brandOriginalData);
            } else if (brandOriginalData instanceof Parcelable) {
                bundle.putParcelable("key_brand_original_data", (Parcelable) brandOriginalData);
            } else if (brandOriginalData instanceof Intent) {
                bundle.putBundle("key_brand_original_data", ((Intent) brandOriginalData).getExtras());
            } else if (brandOriginalData instanceof Bundle) {
                bundle.putBundle("key_brand_original_data", (Bundle) brandOriginalData);
            } else if (brandOriginalData instanceof String) {
                bundle.putString("key_brand_original_data", (String) brandOriginalData);
            }
        }

        intent.putExtras(bundle);
        PushUtils.sendToPushReceiver(mContext, intent);
    }

    public static void sendTokenUpdate(Context mContext, String pushToken,
                                       int channel) {
        if (PushGlobals.appContext == null) {
            PushGlobals.appContext = mContext.getApplicationContext();
        }
        // An empty token is ignored, but only after the context has been captured.
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }

        Bundle bundle = new Bundle();
        String actionName = StringFormatter.concat(
                "com.renvozo.pushkit.action.",
                getMetaDataString(mContext, "PUSH_KIT_APP_ID")
        );
        Intent intent = new Intent(actionName);
        intent.setPackage(mContext.getPackageName());
        bundle.putInt("key_action", 10001);
        bundle.putInt("key_channel", channel);
        bundle.putString("key_token", pushToken);
        intent.putExtras(bundle);
        PushUtils.sendToPushReceiver(mContext, intent);
    }

    public static void sendUnbindResult(Context context, boolean result, String pushToken, int channel,
                                        long uid, String gnumber, String message) {
        if (PushGlobals.appContext == null && context != null) {
            PushGlobals.appContext = context.getApplicationContext();
        }
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }

        if (context == null) {
            return;
        }

        // Same guards as sendBindResult; the sent bundle differs only in its action code, 10101.
        if (uid == 0 && TextUtils.isEmpty(gnumber)) {
            return;
        }

        Bundle bundle = new Bundle();
        String actionName = StringFormatter.concat(
                "com.renvozo.pushkit.action.",
                getMetaDataString(context, "PUSH_KIT_APP_ID")
        );
        Intent intent = new Intent(actionName);
        intent.setPackage(context.getPackageName());

        bundle.putInt("key_action", 10101);
        bundle.putString("key_token", pushToken);
        bundle.putInt("key_channel", channel);

        bundle.putBoolean("key_result", result);
        if (!TextUtils.isEmpty(message)) {
            bundle.putString("key_msg", message);
        }

        if (uid != 0) {
            bundle.putLong("key_uid", uid);
        }
        if (!TextUtils.isEmpty(gnumber)) {
            bundle.putString("key_gid", gnumber);
        }

        intent.putExtras(bundle);
        PushUtils.sendToPushReceiver(context, intent);
    }

    public static void saveTurnFlag(Context context, int index, boolean flag) {
        String key = StringFormatter.concatWithInt("turn", index);
        // False removes the key instead of writing false, and getTurnFlag then falls back to its
        // default of false.
        if (flag) {
            CommonUtils.putBooleanPref(context, "MTPushInnerConfig", key, flag);
        } else {
            CommonUtils.removePref(context, "MTPushInnerConfig", key);
        }
    }

    public static Object getBrandOriginalData(Bundle bundle) {
        // The reads follow the order in which sendNotificationEventWithData writes. Each typed
        // Bundle getter returns null when the stored value has another type, so the next getter is
        // tried, and a missing key ends in null.
        Object brandOriginalData = bundle.getSerializable("key_brand_original_data");
        if (brandOriginalData == null) {
            brandOriginalData = bundle.getParcelable("key_brand_original_data");
        }
        if (brandOriginalData == null) {
            brandOriginalData = bundle.getBundle("key_brand_original_data");
        }
        if (brandOriginalData == null) {
            brandOriginalData = bundle.getString("key_brand_original_data");
        }
        return brandOriginalData;
    }
}
