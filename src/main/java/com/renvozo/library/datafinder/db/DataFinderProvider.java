/*
 * Exposes an "events" SQLite table and a device-info JSON string through a ContentProvider.
 * onCreate takes the shared DataFinderDatabase, registers four URI codes under a package-specific
 * authority and fills the allowed-column set, and every other method dispatches on
 * uriMatcher.match, so onCreate must run first. Code 1 is the whole table for query, insert,
 * delete and update; code 2 is a single row, for query only; code 3 updates write key/value pairs
 * into DataProvider instead of the database; code 4 returns device-info JSON in a one-row cursor.
 * Inserts add device info when it is missing, check column names and stamp an event_log_id.
 */
package com.renvozo.library.datafinder.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import analytics.core.data.DataProvider;
import app.log2.Logger2;
import app.pay.CommonUtils;
import app.tracking.log.TrackLogger;
import app.misc.util.RandomUtils;
import app.data.assembler.DataFinderDatabase;
import app.data.assembler.StringCursor;
import lib.shared.common.core.json.JsonHelper;
import app.outline.StringFormatter;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库 provider
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DataFinderProvider extends ContentProvider {
    /**
     * Returned by delete and update when the URI matches none of the handled codes.
     */
    public static final int INITIAL_VALUE = 0;

    /**
     * 数据库 Columns
     */
    public final HashSet columns = new HashSet<String>(32);
    /**
     * 数据库 uriMatcher
     */
    public final UriMatcher uriMatcher = new UriMatcher(-1);
    /**
     * 数据库 helper
     */
    public DataFinderDatabase helper;

    /**
     * 列检查，抛IllegalArgumentException异常
     */
    public static void checkColumns(Set<String> allowedColumns, ContentValues values) {
        // Rejects the whole ContentValues on the first key outside the allowed set, before
        // anything is written; empty values pass.
        for (String key : values.keySet()) {
            if (!allowedColumns.contains(key)) {
                throw new IllegalArgumentException(StringFormatter.concatThree("Column '", key, "'. is invalid."));
            }
        }
    }

    /**
     * 警告级别日志，按级别过滤后格式化输出
     */
    private static void logWarn(String format, Object... args) {
        // Prints only when the logger threshold is at or below 5; the debug helper uses 3.
        if (5 >= TrackLogger.logLevel) {
            Logger2.printWarn("[DataFinder]-", "DataFinderProvider", String.format(format, args));
        }
    }

    /**
     * 调试级别日志，按级别过滤后格式化输出
     */
    private static void logDebug(String format, Object... args) {
        if (3 >= TrackLogger.logLevel) {
            Logger2.printDebug("[DataFinder]-", "DataFinderProvider", String.format(format, args));
        }
    }

    /**
     * 构建设备信息，写入sdk版本和session id
     */
    private static String getDeviceInfo() {
        // Adds sdk_version and session_id to the base JSON, each put inside a lock on that object.
        // A JSONException is only logged, so the key is then simply absent. A null session id is
        // stored as an empty string.
        JSONObject object = DataProvider.getBaseJson();
        try {
            synchronized (object) {
                object.put("sdk_version", "1.4.0");
            }
        } catch (JSONException e) {
            JsonHelper.logJsonError("sdk_version", "1.4.0");
        }
        String sessionId = CommonUtils.cachedString;
        if (sessionId == null) {
            sessionId = "";
        }
        try {
            synchronized (object) {
                object.put("session_id", sessionId);
            }
        } catch (JSONException e) {
            JsonHelper.logJsonError("session_id", sessionId);
        }
        // Serializing under the same lock keeps toString from interleaving with puts made by code
        // that locks the same object.
        synchronized (object) {
            return object.toString();
        }
    }

    /**
     * query 查询数据库数据
     *
     * @param selection     where条件
     * @param selectionArgs where条件的具体参数, ?的作用
     * @param orderBy       排列方式
     * @param limitValue    how many
     */
    public final Cursor queryEvents(@Nullable final String selection, @Nullable final String[] selectionArgs, @Nullable final String orderBy, final int limitValue) {
        // Empty selection or order strings become null so the builder leaves those clauses out. A
        // limit of zero or less becomes null, meaning no LIMIT clause; for example, -1 returns
        // every matching row. A null projection selects all columns.
        final SQLiteDatabase db = this.helper.openHelper.getReadableDatabase();
        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("events");
        builder.setStrict(true);
        final String where = (selection != null && selection.length() > 0) ? selection : null;
        final String order = (orderBy != null && orderBy.length() > 0) ? orderBy : null;
        final String limit = limitValue > 0 ? String.valueOf(limitValue) : null;
        return builder.query(db, null, where, selectionArgs, null, null, order, limit);
    }

    /**
     * query 查询数据库数据
     *
     * @param uri           uri地址
     * @param projection    查询列
     * @param selection     where条件
     * @param selectionArgs where条件的具体参数
     * @param orderBy       排列方式
     */
    @Override
    @Nullable
    public final Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String orderBy) {
        int limit;
        // Code 3 has no query branch and ends in the default exception, as do unmatched URIs.
        switch (this.uriMatcher.match(uri)) {
            case 1: // table
                // With no limit parameter the query uses 64 rows. For example, "?limit=10" gives
                // LIMIT 10, and "?limit=0" gives no limit through queryEvents. A non-integer value
                // raises IllegalArgumentException with the parse error as its cause.
                String limitStr = uri.getQueryParameter("limit");
                if (limitStr == null) {
                    limit = 64;
                } else {
                    try {
                        limit = Integer.parseInt(limitStr);
                    } catch (NumberFormatException cause) {
                        throw new IllegalArgumentException(StringFormatter.concatFive("Integer required for ", "limit", " parameter but value '", limitStr, "' was found instead."), cause);
                    }
                }
                return this.queryEvents(selection, selectionArgs, orderBy, limit);
            case 2: // item
                long callId;
                try {
                    // For "events/#" the id is path segment 1. The # pattern only admits digits,
                    // but a digit run too long for a long still fails to parse.
                    callId = Long.parseLong(uri.getPathSegments().get(1));
                } catch (NumberFormatException cause) {
                    throw new IllegalArgumentException(StringFormatter.concatObject("Invalid call id in uri: ", uri), cause);
                }
                // The caller's selection and selectionArgs are replaced by an _id filter, and the
                // args are passed as null.
                selection = StringFormatter.concatLong("_id=", callId);
                // 查询指定data数据
                return this.queryEvents(selection, null, orderBy, -1 /* no limit */);
            case 4: // android info data
                // Projection, selection and order are all ignored for the device-info URI.
                return new StringCursor(getDeviceInfo());
            default:
                throw new IllegalArgumentException(StringFormatter.concatObject("Teemo does not support URL ", uri));
        }
    }

    /**
     * @return 返回数据库操作类型
     */
    @Override
    @Nullable
    public final String getType(@NonNull Uri uri) {
        // Code 4 has no MIME type here and falls into the exception, like unmatched URIs.
        switch (this.uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/events";
            case 2:
            case 3:
                return "vnd.android.cursor.item/events";
            default:
                throw new IllegalArgumentException(StringFormatter.concatObject("Invalid URI: ", uri));
        }
    }

    /**
     * @return DataFinderProvider 不支持此操作
     */
    @Override
    @Nullable
    public final Bundle call(@NonNull String method, @Nullable final String arg, @Nullable final Bundle extras) {
        // Returns null for every method name; no provider calls are handled.
        return null;
    }

    /**
     * 添加一条数据到数据库
     */
    @Override
    @Nullable
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Null values write nothing and return a null Uri.
        if (values == null) {
            return null;
        }
        Uri resultUri = null;
        switch (this.uriMatcher.match(uri)) {
            case 1:
                // 添加设备信息
                if (values.getAsInteger("event_type") > 0) {
                    if (!values.keySet().contains("device_info")) {
                        String deviceInfoJson;
                        // Below log level 4 the JSON build is timed and the elapsed milliseconds
                        // are logged at debug level.
                        if (TrackLogger.logLevel < 4) {
                            // 调试级别时统计耗时
                            long start = System.currentTimeMillis();
                            // Locking on the provider serializes device-info builds with the
                            // code-3 update loop, which uses the same monitor.
                            synchronized (this) {
                                deviceInfoJson = getDeviceInfo();
                            }
                            logDebug("TimeElapsed(%s):%sms", "getEventDeviceInfo", System.currentTimeMillis() - start);
                        } else {
                            synchronized (this) {
                                deviceInfoJson = getDeviceInfo();
                            }
                        }
                        values.put("device_info", deviceInfoJson);
                    }
                }

                SQLiteDatabase db = this.helper.openHelper.getWritableDatabase();
                // The check runs after device_info is added (an allowed column) and before
                // event_log_id is stamped, so a caller-supplied event_log_id passes the check and
                // is then overwritten.
                checkColumns(this.columns, values);
                values.put("event_log_id", Long.valueOf(RandomUtils.generateId()));
                long id;
                // 数据入库
                id = db.insert("events", null, values);
                if (id > 0) {
                    resultUri = ContentUris.withAppendedId(uri, id);
                }
                break;
            case 2:
            case 3:
                // Codes 2 and 3 throw; code 4 and unmatched URIs only log a warning and return
                // null.
                throw new UnsupportedOperationException(StringFormatter.concatObject("Teemo does not support insert for ", uri));
            default:
                logWarn("unknown ecp i type %d", this.uriMatcher.match(uri));
        }

        return resultUri;
    }

    @Override
    public final int delete(@NonNull Uri uri, @Nullable final String selection, @Nullable final String[] selectionArgs) {
        // Code 1 deletes with the caller's selection; a null selection removes every row. The
        // returned count is the number of rows SQLite reports as deleted.
        switch (this.uriMatcher.match(uri)) {
            case 1:
                SQLiteDatabase db = this.helper.openHelper.getWritableDatabase();
                int level = TrackLogger.logLevel;
                int deleted = db.delete("events", selection, selectionArgs);
                if (level < 4) {
                    // The selection is concatenated as-is, so a null selection prints as "null" in
                    // the message.
                    String message = selection + "deleted:" + deleted;
                    if (3 >= TrackLogger.logLevel) {
                        Logger2.printDebug("[DataFinder]-", "DataFinderProvider", message);
                    }
                }
                return deleted;
            case 2:
            case 3:
                throw new UnsupportedOperationException(StringFormatter.concatObject("Teemo does not support delete for ", uri));
            default:
                logWarn("unknown ecp d type %d", this.uriMatcher.match(uri));
        }
        // Reached for code 4 and unmatched URIs after the warning.
        return INITIAL_VALUE;
    }

    /**
     * 更新数据库一条数据
     */
    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Code 1 validates column names and then updates the events table with the caller's
        // selection.
        switch (this.uriMatcher.match(uri)) {
            case 1:
                SQLiteDatabase db = this.helper.openHelper.getWritableDatabase();
                checkColumns(this.columns, values);
                return db.update("events", values, selection, selectionArgs);
            case 2:
                throw new UnsupportedOperationException(StringFormatter.concatObject("Teemo does not support update for ", uri));
            case 3:
                // Code 3 stores each key with its string value in DataProvider and returns the
                // number of keys, not rows; for example, values {a=1, b=2} return 2.
                int updated = 0;
                Set<String> keys = values.keySet();
                if (keys == null) {
                    return updated;
                }
                // Uses the same provider monitor as the device-info build in insert, so these
                // writes do not interleave with it.
                synchronized (this) {
                    for (String key : keys) {
                        updated++;
                        DataProvider.put(key, values.getAsString(key));
                    }
                }
                return updated;
            default:
                logWarn("unknown ecp u type %d", this.uriMatcher.match(uri));
        }
        // Reached for code 4 and unmatched URIs.
        return INITIAL_VALUE;
    }

    /**
     * DataFinderProvider 最初入口
     *
     * @return 操作是否成功
     */
    @Override
    public final boolean onCreate() {
        // The database helper is a process-wide singleton created lazily under the class lock, so
        // every provider instance shares one DataFinderDatabase.
        Context context = this.getContext();
        DataFinderDatabase database;
        synchronized (DataFinderDatabase.class) {
            if (DataFinderDatabase.instance == null) {
                DataFinderDatabase.instance = new DataFinderDatabase(context);
            }
            database = DataFinderDatabase.instance;
        }
        this.helper = database;
        // The authority is the package name plus a fixed suffix; for example, package
        // "com.example.app" gives "com.example.app.mtdatafinder.EventDbProvider".
        String authority = StringFormatter.concat(this.getContext().getPackageName(), ".mtdatafinder.EventDbProvider");
        this.uriMatcher.addURI(authority, "events", 1);
        this.uriMatcher.addURI(authority, "events/#", 2);
        this.uriMatcher.addURI(authority, "eventsparams", 3);
        this.uriMatcher.addURI(authority, "deviceInfo", 4);
        // This set is the whitelist checkColumns enforces in insert and update, so a new table
        // column must be added here before callers can write it.
        this.columns.add("_id");
        this.columns.add("event_id");
        this.columns.add("event_type");
        this.columns.add("event_source");
        this.columns.add("time");
        this.columns.add("duration");
        this.columns.add("params");
        this.columns.add("device_info");
        this.columns.add("event_persistent");
        this.columns.add("event_log_id");
        this.columns.add("event_priority");
        this.columns.add("switch_state");
        this.columns.add("permission_state");
        this.columns.add("bssid");
        // Returns true unconditionally; no failure is reported from setup.
        return true;
    }

}
