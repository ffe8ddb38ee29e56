package com.renvozo.library.analytics.sdk.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import analytics.core.data.DataProvider;
import app.observer.IntCallback;
import app.observer.ObserverList;
import app.misc.util.RandomUtils;
import app.context.ContextProvider;
import app.context.TeemoContext;
import app.eventdb.AppParams;
import app.eventdb.EventDatabase;
import app.eventdb.ForwardRunnable;
import app.eventdb.GlobalParams;
import analytics.cursor.PackDataCursor;
import app.eventdb.SessionInfo;
import app.trace.TraceCache;
import app.trace.TraceInfo;
import analytics.log.TeemoLog;
import analytics.thread.AnalyticsThread;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 1. 基础事件(App、Session、Device等)
 * 2. App全局参数
 * 3. Trace事件
 * 4. 事件回调监听
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class EventContentProvider extends ContentProvider {

    private static final String TAG = "EventContentProvider";

    public EventDatabase dbHelper;

    public final Set<String> eventColumns = new HashSet<>(32);

    public final Set<String> sessionColumns = new HashSet<>(4);

    // 用于UriMatcher，未匹配时为-1
    public final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * 全局参数
     */
    public final GlobalParams globalParams = new GlobalParams();

    /**
     * App参数
     */
    public final GlobalParams appParams = new GlobalParams(false, 50);
    public final SessionInfo geoInfo = new SessionInfo();

    public volatile static EventContentProvider instance;
    public volatile ContextProvider config;

    public volatile static WeakReference<ObserverList<IntCallback>> eventsRef;

    @Override
    public boolean onCreate() {
        instance = this;
        dbHelper = EventDatabase.getInstance(getContext());
        String authority = getContext().getPackageName() + ".analytics.EventDbProvider";
        // 基础事件
        uriMatcher.addURI(authority, "events", 1);
        uriMatcher.addURI(authority, "events/#", 2);
        // App参数
        uriMatcher.addURI(authority, "eventsparams", 3);
        // 全局参数
        uriMatcher.addURI(authority, "appglobalparams", 4);
        // Session
        uriMatcher.addURI(authority, "sessions", 5);
        // Geo
        uriMatcher.addURI(authority, "geolocationinfo", 6);
        // Trace事件
        uriMatcher.addURI(authority, "traceinfo", 7);

        // 基础事件
        eventColumns.add("_id");
        eventColumns.add("event_id");
        eventColumns.add("event_type");
        eventColumns.add("event_source");
        eventColumns.add("time");
        eventColumns.add("duration");
        eventColumns.add("params");
        eventColumns.add("device_info");
        eventColumns.add("session_id");
        eventColumns.add("event_persistent");
        eventColumns.add("event_log_id");
        // 状态
        eventColumns.add("switch_state");
        eventColumns.add("permission_state");
        eventColumns.add("bssid");
        eventColumns.add("geo_location_info");

        eventColumns.add("event_priority");
        // Session
        sessionColumns.add("session_id");
        sessionColumns.add("session_value");

        return true;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection
            , @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor rtn;
        switch (uriMatcher.match(uri)) {
            case 1:
                int limit;
                String limit_param = uri.getQueryParameter("limit");
                if (limit_param != null) {
                    try {
                        limit = Integer.parseInt(limit_param);
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException("Integer required for " + "limit" + " parameter but value '" + limit_param + "' was found instead.", e);
                    }
                } else {
                    // 默认返回最大行数读取
                    limit = 64;
                }
                rtn = queryEvents(selection, selectionArgs, sortOrder, limit);
                break;
            case 2:
                long code_item_event;
                try {
                    code_item_event = Long.parseLong(uri.getPathSegments().get(1));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Invalid call id in uri: " + uri, e);
                }
                selection = "_id=" + code_item_event;
                selectionArgs = null;
                rtn = queryEvents(selection, selectionArgs, sortOrder, -1);
                break;
            case 4:
                // App参数
                synchronized (this) {
                    if (Boolean.parseBoolean(selection)) {
                        rtn = new PackDataCursor(globalParams.json);
                    } else {
                        rtn = new PackDataCursor(appParams.serialize());
                    }
                }
                break;
            default:
                // If the URI doesn't match any of the known patterns, throw an exception.
                throw new IllegalArgumentException("Teemo does not support URL " + uri);
        }
        return rtn;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        TeemoContext context = TeemoContext.getInstance();
        if (context != null) {
            TeemoContext.ExtraProvider provider = context.extraProviders.get(method);
            if (provider != null) {
                return provider.provideExtras(context, method, arg, extras);
            }
        }
        return null;
    }

    public final Cursor queryEvents(@Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder, int limit) {
        SQLiteDatabase db = dbHelper.mOpenHelper.getReadableDatabase();
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT * FROM ")
                .append("events")
                .append(" LEFT JOIN ")
                .append("sessions")
                .append(" ON ")
                .append("events")
                .append('.')
                .append("session_id")
                .append('=')
                .append("sessions")
                .append('.')
                .append("session_id");
        if (selection != null && selection.length() > 0) {
            queryBuilder.append(" WHERE ")
                    .append(selection);
        }
        if (sortOrder != null && sortOrder.length() > 0) {
            queryBuilder.append(" ORDER BY ")
                    .append(sortOrder);
        }
        if (limit > 0) {
            queryBuilder.append(" LIMIT ")
                    .append(limit);
        }
        queryBuilder.append(";");
        return db.rawQuery(queryBuilder.toString(), selectionArgs);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/events";
            case 2:
            case 3:
                return "vnd.android.cursor.item/events";
            case 4:
                return "vnd.android.cursor.item/appglobalparam";
            case 5:
                return "vnd.android.cursor.item/sessions";
            case 6:
                return "vnd.android.cursor.item/geolocationinfo";
            case 7:
                return "vnd.android.cursor.item/mttraceinfo";
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (values == null) {
            return null;
        }
        long insertId;
        int pathType = uriMatcher.match(uri);
        switch (pathType) {
            case 1:
                int addedType = values.getAsInteger("_tm_event_added_type");
                values.remove("_tm_event_added_type");
                if (values.getAsInteger("event_type") > 0 && !values.keySet().contains("device_info")) {
                    String json;
                    if (TeemoLog.level < 4) {
                        long start_time = System.currentTimeMillis();
                        synchronized (this) {
                            json = AppParams.buildParamsJson();
                        }
                        TeemoLog.debugFormat(TAG, "TimeElapsed(%s):%sms", "getEventDeviceInfo", (System.currentTimeMillis() - start_time));
                    } else {
                        synchronized (this) {
                            json = AppParams.buildParamsJson();
                        }
                    }
                    values.put("device_info", json);
                }
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                checkColumns(eventColumns, values);
                values.put("session_id", DatabaseUtils.longForQuery(
                        db,
                        "select session_id from sessions order by session_id desc limit 1"
                        , null));
                long eventLogId = RandomUtils.generateId();
                values.put("event_log_id", eventLogId);

                SessionInfo info = geoInfo;
                synchronized (info) {
                    if (info.json == null || info.json.length() == 0) {
                        // geo json尚未生成时先生成一次
                        info.buildJson();
                    }
                    values.put("geo_location_info", info.json);
                }

                insertId = db.insert("events", null, values);
                if (insertId > 0) {
                    WeakReference<ObserverList<IntCallback>> ref = eventsRef;
                    if (ref != null) {
                        ObserverList<IntCallback> events = ref.get();
                        if (events != null && events.size() > 0) {
                            AnalyticsThread.INSTANCE.postTask(new ForwardRunnable(events, addedType));
                        }
                    }
                    return ContentUris.withAppendedId(uri, insertId);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
                throw new UnsupportedOperationException("Teemo does not support insert for " + uri);
            case 5:
                db = dbHelper.getWritableDatabase();
                checkColumns(sessionColumns, values);
                insertId = db.insert("sessions", null, values);
                if (insertId > 0) {
                    return ContentUris.withAppendedId(uri, insertId);
                }
                break;
            default:
                TeemoLog.warnFormat(TAG, "unknown ecp i type %d", pathType);
                break;
        }
        return null;
    }


    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        int rtn = 0;
        SQLiteDatabase db;
        String table;
        int pathType = uriMatcher.match(uri);
        switch (pathType) {
            case 1:
                db = dbHelper.getWritableDatabase();
                checkColumns(eventColumns, values);
                table = "events";
                rtn = db.update(table, values, selection, selectionArgs);
                break;
            case 2:
                throw new UnsupportedOperationException("Teemo does not support update for " + uri);
            case 3:
                Set<String> keys = values.keySet();
                if (keys == null) {
                    rtn = 0;
                    break;
                }
                synchronized (this) {
                    for (String key : keys) {
                        rtn++;
                        DataProvider.put(key, values.getAsString(key));
                    }
                }
                break;
            case 4:
                // App全局参数
                synchronized (this) {
                    if (Boolean.parseBoolean(selection)) {
                        rtn = globalParams.persist(values);
                        AppParams.putParam("global_params", globalParams.json);
                    } else {
                        rtn = appParams.persist(values);
                    }
                }
                break;
            case 5:
                db = dbHelper.getWritableDatabase();
                checkColumns(sessionColumns, values);
                table = "sessions";
                rtn = db.update(table, values, selection, selectionArgs);
                break;
            case 6:
                synchronized (geoInfo) {
                    geoInfo.clientSession = values.getAsString("cs");
                    geoInfo.networkName = values.getAsString("n");
                    geoInfo.provider = values.getAsString("p");
                    geoInfo.country = values.getAsString("c");
                    geoInfo.deviceId = values.getAsString("d");
                    geoInfo.timeZone = values.getAsString("t");
                    geoInfo.systemVersion = values.getAsString("s");
                    geoInfo.buildJson();
                }
                rtn = 1;
                break;
            case 7:
                // Trace事件
                TraceInfo traceInfo;
                if (values == null) {
                    traceInfo = null;
                } else {
                    traceInfo = new TraceInfo(values.getAsString("trace_id"), values.getAsString("model_id"),
                            values.getAsString("from"), values.getAsString("info"),
                            values.getAsInteger("limit"),
                            values.getAsBoolean("is_update"),
                            values.getAsInteger("is_update"));
                }
                String modelId = traceInfo.modelId;
                String from = traceInfo.source;
                String traceDetail = traceInfo.info;
                boolean isUpdate = traceInfo.isUpdate;
                int updateMode = traceInfo.infoUpdateType;
                LinkedHashMap<String, TraceInfo> cachedTraces = TraceCache.traces;
                synchronized (TraceCache.class) {
                    TraceInfo cached = cachedTraces.get(modelId);
                    if (cached != null) {
                        if (isUpdate) {
                            if (updateMode != 2) {
                                cached.source = from;
                                cached.info = traceDetail;
                            } else {
                                // 追加模式：以\u0007分隔拼接
                                cached.source = from;
                                cached.info = cached.info + "\u0007" + traceDetail;
                            }
                        } else {
                            if (TeemoLog.level < 4) {
                                TeemoLog.debug("Trace", "modelId=$modelId and from $from replace without end");
                            }
                            cached = new TraceInfo(TraceCache.generateTraceId(), modelId, from, traceDetail, traceInfo.limit);
                        }
                    } else {
                        // 超过200条时移除最早的一条
                        if (cachedTraces.size() >= 200) {
                            cachedTraces.remove(cachedTraces.entrySet().iterator().next().getKey());
                        }
                        cached = new TraceInfo(TraceCache.generateTraceId(), modelId, from, traceDetail, traceInfo.limit);
                    }
                    cachedTraces.put(modelId, cached);
                    TraceCache.flush();
                }
                rtn = 1;
                break;
            default:
                TeemoLog.warnFormat(TAG, "unknown ecp u type %d", pathType);
                break;
        }
        return rtn;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String where, @Nullable String[] whereArgs) {
        int rtn = 0;
        int pathType = uriMatcher.match(uri);
        switch (pathType) {
            case 1:
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                rtn = writableDatabase.delete("events", where, whereArgs);
                //删除孤立session
                writableDatabase.execSQL("delete FROM sessions WHERE session_id IN "
                        + " (SELECT session_id FROM sessions WHERE session_id NOT IN ("
                        + "SELECT distinct session_id FROM events WHERE session_id NOT NULL "
                        + ") ORDER BY session_id DESC limit -1 offset 1 "
                        + ");");
                break;
            case 2:
            case 3:
            case 5:
            case 6:
                throw new UnsupportedOperationException("Teemo does not support delete for " + uri);
            case 4:
                // App全局参数
                synchronized (this) {
                    if (Boolean.parseBoolean(where)) {
                        rtn = globalParams.removeKeys(whereArgs);
                        AppParams.putParam("global_params", globalParams.json);
                    } else {
                        rtn = appParams.removeKeys(whereArgs);
                    }
                }
                break;
            case 7:
                // Trace事件
                if (whereArgs == null && !TextUtils.equals("clear_all", where)) {
                    break;
                }
                synchronized (this) {
                    // clear_all清空全部TraceInfo
                    if (TextUtils.equals("clear_all", where)) {
                        int clearAllCount = 0;
                        synchronized (TraceCache.class) {
                            //TraceCache类加锁=>TraceCache.traces上锁
                            LinkedHashMap<String, TraceInfo> traces = TraceCache.traces;
                            clearAllCount = traces.size();
                            traces.clear();
                            TraceCache.flush();
                        }
                        rtn = clearAllCount;
                    } else {
                        LinkedHashMap<String, TraceInfo> traces = TraceCache.traces;
                        synchronized (TraceCache.class) {
                            //TraceCache类加锁=>TraceCache.traces上锁
                            for (String modelId : whereArgs) {
                                if (traces.containsKey(modelId)) {
                                    //移除指定TraceInfo
                                    traces.remove(modelId);
                                    //更新count计数
                                    ++rtn;
                                }
                            }
                            TraceCache.flush();
                        }
                    }

                }
                break;
            default:
                TeemoLog.warnFormat(TAG, "unknown ecp d type %d", pathType);
                break;
        }
        return rtn;
    }

    /**
     * 记录 App 全局参数.
     *
     * @param key   参数名
     * @param value 参数值
     * @return Provider未创建时返回-1, 否则返回1.
     */
    public static int recordValue(String key, String value) {
        if (instance == null)
            return -1;
        synchronized (EventContentProvider.class) {
            DataProvider.put(key, value);
            return 1;
        }
    }

    public static void checkColumns(Set<String> validColumns, ContentValues values) {
        for (String columnKey : values.keySet()) {
            if (!validColumns.contains(columnKey))
                throw new IllegalArgumentException("Column '" + columnKey + "'. is invalid.");
        }
    }
}
