/*
 * Exposes analytics state to other processes through a read-only content provider whose authority
 * is the host package name plus ".analytics.zipper". onCreate registers the URI patterns in
 * uriMatcher, and query dispatches on the matched code. Code 1 builds a JSON bundle of device and
 * key data, then returns its Base64 form hex-encoded in a PackDataCursor. Code 4 reads a numeric
 * sub-code from the path and answers single-value lookups through SingleValueCursor. Code 1
 * requires hasCallerPermission and then isTeemoEnvReady, while code 4 requires the caller's first
 * package for its uid to equal the app's own package; refused, unmatched or unknown queries return
 * null, insert and delete throw, and update only logs and returns 0.
 */
package com.renvozo.library.analytics.zipper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import analytics.event.SwitchHolder;
import lib.shared.common.core.json.JsonHelper;
import analytics.core.AnalyticsClient;
import analytics.core.AnalyticsFacade;
import analytics.core.protocol.config.BaseConstants;
import network.HttpClient;
import network.OkHttpFactory;
import app.storage2.StorageKey;
import app.storage2.StorageManager2;
import app.utils.SdkUtilsKt;
import app.misc.util.DeviceIdUtils;
import app.misc.util.GsonHelper;
import app.misc.util.HexUtils;
import app.misc.util.JsonWrapper;
import analytics.cursor.PackDataCursor;
import analytics.cursor.SingleValueCursor;
import lib.teemo.sdk.core.gid.GidRelatedInfoRequest;
import gid.request.CryptoRequest;
import app.context.TeemoContext;
import app.eventdb.EventStore;
import analytics.log.TeemoLog;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.gid.GidRelatedInfo;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ZipperProvider extends ContentProvider {

    public static final String TAG = ZipperProvider.class.getSimpleName();

    /**
     * Filled only in onCreate; match returns NO_MATCH (-1) for any URI not registered there, which
     * query sends to its default branch.
     */
    public final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Serves as the URI authority and also as the name of the permission checked in
     * hasCallerPermission; it stays null if onCreate fails, which hasCallerPermission treats as
     * not initialised.
     */
    public String authority;

    @Override
    public boolean onCreate() {
        try {
            // For a package "x.y" the authority becomes "x.y.analytics.zipper".
            authority = getContext().getPackageName() + ".analytics.zipper";
            uriMatcher.addURI(authority, "pack_data", 1);
            uriMatcher.addURI(authority, "debug_switch", 2);
            uriMatcher.addURI(authority, "debug_test_env_switch", 3);
            // The "#" wildcard matches only a numeric segment, so "internal_bridge/402" gives code
            // 4 while "internal_bridge/abc" gives NO_MATCH.
            uriMatcher.addURI(authority, "internal_bridge/#", 4);
            return true;
        } catch (Exception e) {
            TeemoLog.error(TAG, "Can't init the zipper! " + e.toString());
            return false;
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        final int code = uriMatcher.match(uri);
        TeemoLog.debugFormat(TAG, "On Query:%s with:%s", code, uri);
        switch (code) {
            case 1:
                // The permission check runs before the readiness wait, so a caller without the
                // permission is refused at once instead of blocking for up to three seconds.
                if (!hasCallerPermission()) {
                    TeemoLog.error(TAG, "Update permission check failure!");
                } else if (!isTeemoEnvReady()) {
                    TeemoLog.error(TAG, "Teemo env is not ready!");
                } else {
                    JSONObject content = new JSONObject();
                    final TeemoContext context = TeemoContext.getInstance();
                    final StorageManager2 storage = context.dataStore;
                    final Context ctx = getContext();
                    try {
                        content.put("a", "");
                        // The Android ID is cached in storage: it is read from the device only
                        // when the cached value is empty, and written back only when non-null, so
                        // later queries reuse it.
                        String aid = storage.get(StorageKey.ANDROID_ID);
                        if (TextUtils.isEmpty(aid)) {
                            aid = DeviceIdUtils.getAndroidIdIfAllowed(ctx, null, context);
                            if (aid != null) {
                                storage.put(StorageKey.ANDROID_ID, aid);
                            }
                        }
                        // With org.json, putting a null value removes the key, so "b" or "d" is
                        // absent from the bundle when the ID is null.
                        content.put("b", aid);
                        content.put("c", "");
                        String oaid = storage.get(StorageKey.DEVICE_ID_OAID);
                        content.put("d", oaid);
                        content.put("e", context.keyConfig.appKey);
                        content.put("f", context.keyConfig.rsaKey);
                        content.put("g", AnalyticsFacade.getGid());
                        content.put("h", EventStore.switchState);
                        // The stored value is Base64 text; it is decoded back to a string with the
                        // platform default charset, and key "i" is left out when nothing is
                        // stored.
                        String cloudControl = TeemoContext.getInstance().dataStore.get(StorageKey.CLOUD_CONTROL);
                        if (cloudControl != null) {
                            content.put("i", new String(Base64.decode(cloudControl, Base64.DEFAULT)));
                        }
                        content.put("j", context.keyConfig.etVersion);
                        content.put("l", true);
                    } catch (JSONException e) {
                        TeemoLog.error(TAG, "Pack Data error:" + e.toString());
                    }
                    final String contentStr = content.toString();
                    // Base64.DEFAULT wraps lines and adds a trailing newline before hex-encoding
                    // doubles the length; for example "{}" becomes "e30=\n" (5 bytes) and then 10
                    // hex characters.
                    String hexContent = HexUtils.bytesToHex(Base64.encode(contentStr.getBytes(), Base64.DEFAULT));
                    TeemoLog.debug(TAG, "Pack Data length: " + hexContent.length());
                    return new PackDataCursor(hexContent);
                }
                // Reached only when a check failed, so the method ends by returning null.
                break;
            case 4:
                // 仅允许与本应用同包名的调用方
                final Context appContext = getContext();
                // getPackagesForUid can return null for an unknown uid, and several packages can
                // share one uid; only the first entry is compared.
                final String[] callerPackages = appContext.getPackageManager().getPackagesForUid(Binder.getCallingUid());
                if (callerPackages == null || callerPackages.length <= 0 || !callerPackages[0].equals(SdkUtilsKt.getAppPackageName(appContext))) {
                    TeemoLog.error(TAG, "unknown uid enter!" + Binder.getCallingUid());
                } else {

                    // parseId reads the last path segment as a long, so "internal_bridge/402"
                    // yields 402.
                    final int type = (int) ContentUris.parseId(uri);
                    switch (type) {
                        case 402: {
                            final String deviceId = AnalyticsFacade.getGid();
                            // An absent GID is returned as an empty string rather than a null
                            // value.
                            return new SingleValueCursor(deviceId == null ? "" : deviceId);
                        }
                        case 401: {
                            // Only projection[0] is read; without a projection the case breaks and
                            // the query returns null.
                            if (projection != null && projection.length > 0) {
                                //只支持查询单个开关状态
                                final String key = projection[0];
                                // Each known switch name maps to 1 or 0 from
                                // AnalyticsFacade.isSwitchOn; a name that matches none also
                                // returns 0, so the caller cannot tell an unknown key from a
                                // switch that is off.
                                if (TextUtils.equals(key, Switcher.NETWORK.getName())) {
                                    return new SingleValueCursor(AnalyticsFacade.isSwitchOn(Switcher.NETWORK) ? 1 : 0);
                                } else if (TextUtils.equals(key, Switcher.LOCATION.getName())) {
                                    return new SingleValueCursor(AnalyticsFacade.isSwitchOn(Switcher.LOCATION) ? 1 : 0);
                                } else if (TextUtils.equals(key, Switcher.WIFI.getName())) {
                                    return new SingleValueCursor(AnalyticsFacade.isSwitchOn(Switcher.WIFI) ? 1 : 0);
                                } else if (TextUtils.equals(key, Switcher.APP_LIST.getName())) {
                                    return new SingleValueCursor(AnalyticsFacade.isSwitchOn(Switcher.APP_LIST) ? 1 : 0);
                                } else {
                                    return new SingleValueCursor(0);
                                }
                            }
                            break;
                        }
                        case 403: {
                            // checkAgent is evaluated first so getAgent is only dereferenced when
                            // it passes; otherwise the status is 0.
                            return new SingleValueCursor(AnalyticsFacade.checkAgent("getGidStatus") ? AnalyticsFacade.getAgent().getGidStatus() : 0);
                        }
                        case 404: {
                            final TeemoContext context = TeemoContext.getInstance();
                            if (context == null) {
                                TeemoLog.warn("Teemo_getOaid", "teemoContext == null");
                                return new SingleValueCursor("");
                            }
                            // Each missing dependency yields an empty-string cursor instead of
                            // null, so the caller always gets one row.
                            SwitchHolder agent = AnalyticsFacade.getAgent();
                            if (agent == null) {
                                TeemoLog.warn("Teemo_getOaid", "getAgent == null");
                                return new SingleValueCursor("");
                            }
                            final String oaid = agent.getAppSign();
                            return new SingleValueCursor(oaid == null ? "" : oaid);

                        }
                        // Fixed values returned as they stand, with no lookup.
                        case 406: {
                            return new SingleValueCursor(70212);
                        }
                        case 405: {
                            return new SingleValueCursor("7.2.6");
                        }
                        case 407: {
                            // The check only logs; the request below still runs synchronously on
                            // whichever thread invoked query.
                            if (Looper.getMainLooper() == Looper.myLooper()) {
                                TeemoLog.debug("DBG", "测试测试!");
                            }
                            GidRelatedInfo result;
                            // When the agent is unavailable an empty GidRelatedInfo is serialised,
                            // so the caller still receives JSON.
                            if (!AnalyticsFacade.checkAgent("getGidRelatedInfo")) {
                                result = new GidRelatedInfo();
                            } else {
                                // 向服务端请求GID相关信息
                                final TeemoContext teemo = ((AnalyticsClient) AnalyticsFacade.getAgent()).core;
                                CryptoRequest<String> request = new GidRelatedInfoRequest(teemo);
                                byte[] requestBody = request.encodeRequest();
                                String url;
                                // The test-environment flag picks both the URL here and the HTTP
                                // client built below, keeping the two consistent.
                                if (teemo.isTestEnvironment()) {
                                    url = BaseConstants.urls.gidRelatedInfoDebugUrl;
                                } else {
                                    url = BaseConstants.urls.gidRelatedInfoUrl;
                                }
                                if (TextUtils.isEmpty(url)) {
                                    TeemoLog.error("GidApi", "getGidRelatedInfo failed, url is null");
                                    result = new GidRelatedInfo();
                                } else {
                                    // post2 blocks this thread until the server answers.
                                    HttpClient.HttpResponse2 response = OkHttpFactory.createHttpClient(teemo.isTestEnvironment()).post2(url, requestBody);
                                    byte[] responseBody = response.body;
                                    int httpCode = response.code;
                                    String responseStr = request.parseResponse(responseBody);
                                    String json;
                                    // When parseResponse yields null, only the status is reported;
                                    // a 500 response, for example, becomes {"httpCode":500}.
                                    if (responseStr == null) {
                                        JSONObject object = new JSONObject();
                                        try {
                                            synchronized (object) {
                                                object.put("httpCode", httpCode);
                                            }
                                        } catch (JSONException e) {
                                            JsonHelper.logJsonError("httpCode", httpCode);
                                        }
                                        synchronized (object) {
                                            json = object.toString();
                                        }
                                    } else {
                                        // Otherwise httpCode is merged into the parsed response
                                        // object before it is mapped onto GidRelatedInfo.
                                        JsonWrapper wrapper = (JsonWrapper) SdkUtilsKt.parseJsonObject(responseStr);
                                        wrapper.putInt("httpCode", httpCode);
                                        json = wrapper.toString();
                                    }
                                    // fromJson may return null; the logged text falls back to ""
                                    // and the check below replaces a null result with an empty
                                    // GidRelatedInfo.
                                    result = GsonHelper.fromJson(json, GidRelatedInfo.class);
                                    String info;
                                    if (result == null || (info = result.toString()) == null) {
                                        info = "";
                                    }
                                    TeemoLog.debug("GidApi", "getGidRelatedInfo: " + info);
                                }
                                if (result == null) {
                                    result = new GidRelatedInfo();
                                }
                            }
                            // Every branch of this case reaches here with a non-null result, so
                            // the cursor always holds a JSON string.
                            return new SingleValueCursor(GsonHelper.toJson(result));
                        }
                        case 408: {
                            final SwitchHolder holder = AnalyticsFacade.getAgent();
                            // The channel is an empty string both when there is no agent and when
                            // the agent reports null.
                            final String channel = holder == null ? "" : holder.getChannel();
                            return new SingleValueCursor(channel == null ? "" : channel);
                        }
                        default:
                            // An unknown sub-code, like a failed package check, ends in a null
                            // return.
                            TeemoLog.warn(TAG, "internal bridge query unknown code! " + type);
                            break;
                    }
                }
                break;
            default:
                TeemoLog.warn(TAG, "query unknown code!");
                break;
        }
        return null;
    }

    /**
     * Grants access only when the caller holds the permission named by authority and, for the
     * app's own declared permission with that name, the protection level in its package info
     * equals the level the PackageManager reports. Any exception, including a null permissions
     * array when the app declares none, is logged and returns false.
     */
    public final boolean hasCallerPermission() {
        final Context context = getContext();
        if (context == null || TextUtils.isEmpty(authority)) {
            TeemoLog.error(TAG, "init data null!");
            return false;
        }
        // checkCallingPermission looks at the binder caller, so a call made outside an incoming
        // IPC is judged against this process itself.
        if (context.checkCallingPermission(authority) != PackageManager.PERMISSION_GRANTED) {
            TeemoLog.error(TAG, "You Don't Get the permission!");
            return false;
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                PermissionInfo[] permissions = pi.permissions;
                for (int i = 0; i < permissions.length; i++) {
                    if (authority.equals(permissions[i].name)) {
                        int protectLevel = pm.getPermissionInfo(permissions[i].name, 0).protectionLevel;
                        // A mismatch between the declared and the registered protection level
                        // refuses access at once.
                        if (permissions[i].protectionLevel != protectLevel) {
                            return false;
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                TeemoLog.error(TAG, "Permission deny， " + e.toString());
            }
            return false;
        }

    }


    /**
     * 如果判定在主线程则直接判断，否则阻塞等待初始化，最多等待6次，每次500ms
     *
     * @return 当前环境ready yes or otherwise
     */
    public final boolean isTeemoEnvReady() {
        // On the main thread no waiting is done, and only TeemoContext is checked, not
        // EventStore.switchState.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            TeemoLog.warn(TAG, "YOU SHOULD NOT USE THIS IN MAIN PROCESS AND IN MAIN THREAD!!!");
            return TeemoContext.getInstance() != null;
        }
        int count = 0;
        // At most 6 sleeps of 500 ms, so a worker thread waits up to 3 seconds for both
        // TeemoContext and switchState to appear.
        while (count < 6 && (TeemoContext.getInstance() == null || EventStore.switchState == null)) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                TeemoLog.warn(TAG, "env check Thread Sleep Failed");
            }
            count++;
        }
        // Rechecked after the loop because the last sleep may have ended just as initialisation
        // finished.
        return TeemoContext.getInstance() != null && EventStore.switchState != null;

    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // The same type is reported for every URI, matched or not.
        return "text/plain";
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException("Not Support!");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not Support!");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        final int code = uriMatcher.match(uri);
        TeemoLog.debugFormat(TAG, "On Update:%s with:%s", code, uri);
        // The nested conditional picks which message to log but never writes data; since
        // hasCallerPermission and possibly isTeemoEnvReady still run, an update call can block for
        // up to 3 seconds before returning 0.
        TeemoLog.warn(TAG, !hasCallerPermission() ? "Update permission check failure!" : !isTeemoEnvReady() ? "Teemo env is not ready!" : "update unknown code!");
        return 0;
    }

}
