package app.pay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import app.toast2.ToastHelper;
import okhttp3.Request;

/**
 * Shared helpers of the pay, push and upload layers: the contexts they keep, named
 * SharedPreferences files, pay events on the EventBus, and small conversions.
 */
public final class CommonUtils {

    private static final String TAG = "CommonUtils";

    /** Application context kept by the upload and web layers. */
    public static Context packageContext;
    /** Application context kept by the pay and analytics layers. */
    public static Context appContext;
    /** Application context kept by the media readers. */
    public static Context applicationContext;

    /** Reflection handles for vendor notification flags, looked up once. */
    public static Field internalAppField;
    public static Field flymeNotificationField;

    /** Session id of the current app session, and the last one cached. */
    public static String sessionId;
    public static String cachedString;

    private static final ExecutorService IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "common-io");
        t.setDaemon(true);
        return t;
    });

    private CommonUtils() {
    }

    // ---- named SharedPreferences files ----

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getStringPref(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }

    public static void putStringPref(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String file, String key, boolean def) {
        return prefs(context, file).getBoolean(key, def);
    }

    public static void putBooleanPref(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static int getIntPref(Context context, String file, String key, int def) {
        return prefs(context, file).getInt(key, def);
    }

    public static void putIntPref(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static long getLongPref(Context context, String file, String key, long def) {
        return prefs(context, file).getLong(key, def);
    }

    public static void putLongPref(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static void removePref(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }

    public static String getSpString(Context context, String file, String key, String def) {
        return getStringPref(context, file, key, def);
    }

    public static void putSpString(Context context, String file, String key, String value) {
        putStringPref(context, file, key, value);
    }

    public static boolean getSpBoolean(Context context, String file, String key, boolean def) {
        return getBooleanPref(context, file, key, def);
    }

    public static long getSpLong(Context context, String file, String key, long def) {
        return getLongPref(context, file, key, def);
    }

    public static void putSpLong(Context context, String file, String key, long value) {
        putLongPref(context, file, key, value);
    }

    public static void removeSpKey(Context context, String file, String key) {
        removePref(context, file, key);
    }

    // ---- pay ----

    /** Posts a pay event (result, state, channel) to the default EventBus. */
    public static void postPayEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void showToast(String text) {
        ToastHelper.show(text);
    }

    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    // ---- push ----

    /** A request builder for the push server calls. */
    public static Request.Builder newPushRequestBuilder() {
        return new Request.Builder();
    }

    /** Package and class of the first activity that handles the intent, or null. */
    public static Pair<String, String> resolveFirstActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return null;
        }
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list == null || list.isEmpty() || list.get(0).activityInfo == null) {
            return null;
        }
        ActivityInfo info = list.get(0).activityInfo;
        return new Pair<>(info.packageName, info.name);
    }

    // ---- small conversions ----

    public static String joinStrings(String[] parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /** Bytes of a hex string ("0a1B" -> {0x0a, 0x1b}). */
    public static byte[] parseHex(String hex) {
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** URL-safe Base64 of the UTF-8 text, on one line. */
    public static String base64Encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** Runs the task on the shared background pool. */
    public static void runOnIoScope(Runnable task) {
        IO.execute(task);
    }

    // ---- device id (OAID) log ----

    public static void logOah(String message) {
        Log.d("OAID", message);
    }

    public static void logOah(Throwable t) {
        Log.w("OAID", t);
    }
}
