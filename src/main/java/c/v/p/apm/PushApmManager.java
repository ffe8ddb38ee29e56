/*
 * Collects push telemetry into local SQLite tables and uploads it through the Apm library.
 * Producers build a Message that carries a record and call sendMessage, which posts it to a
 * Handler on the shared push worker thread. handleMessage writes the record through the matching
 * DAO and then decides whether to upload at once, after 30 quiet seconds, or not at all. tryUpload
 * reads the newest msg and exception rows, keeps them in pendingItems and starts an async upload.
 * ApmStateCallback.onComplete deletes those rows on success and clears the uploading flag that
 * blocks overlapping uploads.
 */
package c.v.p.apm;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.push2.PushInnerConfig;
import app.push2.PushGlobals;
import app.push2.PushUtils;
import app.push.report.DeviceInfo;
import app.push.report.ExceptionReport;
import app.push.report.record.BaseRecord;
import app.push.report.record.BuildConnectionRecord;
import app.push.report.record.LiveAppRecord;
import app.push.report.record.LiveMqttRecord;
import app.push.report.record.MsgRecord;
import app.push.report.record.TokenRecord;
import app.push.storage.PushDatabaseHelper;
import push.storage.dao.AppLiveDao;
import push.storage.dao.ExceptionDao;
import push.storage.dao.MqttLiveDao;
import push.storage.dao.MsgDao;
import push.storage.dao.ReservedDao;
import push.storage.dao.SpareDao;
import app.pay.CommonUtils;

import com.renvozo.library.optimus.apm.Apm;
import com.renvozo.library.optimus.apm.ApmResponse;
import com.renvozo.library.optimus.apm.File.ApmFile;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The manager is the callback of its own handler, so every message sent through sendMessage is
 * handled one at a time on the worker thread's looper.
 */
public class PushApmManager implements Handler.Callback {
    /**
     * Set to false when building the singleton throws; from then on getInstance returns null and
     * sendMessage drops every message.
     */
    public static boolean enabled = true;

    /**
     * These are the what codes routed by handleMessage; any other value goes to the default branch
     * but still reschedules the delayed upload.
     */
    public static final int MSG_TYPE_UPLOAD_MSG = 0;// 触发上传
    public static final int MSG_TYPE_CLEAR_REPORT = 1;// 清理过期的数据
    public static final int MSG_TYPE_RECORD_LAST_CONNECTION_START = 2;

    public static final int MSG_TYPE_RECORD_MQTT_LIVE_START = 4;
    public static final int MSG_TYPE_RECORD_MQTT_LIVE_SUSPEND = 5;
    public static final int MSG_TYPE_RECORD_MQTT_LIVE_TERMINAL = 6;

    public static final int MSG_TYPE_BUILD_CONNECTION = 7;

    public static final int MSG_TYPE_LOG_MSG = 8;
    public static final int MSG_TYPE_RECEIVE_APP_MSG = 9;
    public static final int MSG_TYPE_CLICK_APP_MSG = 10;
    public static final int MSG_TYPE_EXCEPTION = 11;


    /**
     * Stays null when Apm construction failed; tryUpload checks it before doing anything.
     */
    public Apm apm;
    /**
     * Created lazily by getInstance and reused afterwards.
     */
    public static PushApmManager instance;

    /**
     * Bound to the push worker thread's looper, so record writes, stale-row clearing and tryUpload
     * all run there in message order.
     */
    public final Handler handler;
    /**
     * Each DAO field holds the single instance cached on the shared PushDatabaseHelper, so several
     * managers would write through the same objects.
     */
    public final AppLiveDao liveAppDb;
    public final MqttLiveDao liveMqttDb;
    public final ReservedDao connectionDb;
    public final MsgDao msgDb;

    /**
     * In this class tokenDb is only used to delete uploaded TokenRecord rows in onComplete.
     */
    public final SpareDao tokenDb;
    public final ExceptionDao exceptionDb;

    /** 上一次记录的连接 */
    public LiveAppRecord lastConnection;

    /**
     * Apm failures are only logged, but an exception from the database setup leaves the
     * constructor and reaches getInstance, which then disables the manager.
     */
    public PushApmManager(Context context) {
        // apm 初始化
        try {
            // The application context must be an Application for this cast; otherwise the
            // ClassCastException is caught below and apm stays null.
            Apm.Builder builder = new Apm.Builder((Application) context.getApplicationContext());
            apm = builder.build();

            // Apm test mode follows PushInnerConfig's debug flag.
            boolean test = PushInnerConfig.getInstance().isDebug();
            apm.getApmContext().setTest(test);

            // The listener is created only after a successful build, so it is null whenever apm is
            // null.
            apmStateListener = new ApmStateCallback();
        } catch (Throwable e) {
            PushUtils.getLogger().e("pushkitApm init apm error", e);
        }

        // 使用子线程处理消息
        handler = new Handler(PushGlobals.getWorkThread().getLooper(), this);

        // Double-checked locking on the PushDatabaseHelper class creates the helper and each store
        // below at most once and shares them through the helper's fields.
        if (PushDatabaseHelper.instance == null) {
            synchronized (PushDatabaseHelper.class) {
                if (PushDatabaseHelper.instance == null) {
                    PushDatabaseHelper.instance = new PushDatabaseHelper(context);
                }
            }
        }
        PushDatabaseHelper helper = PushDatabaseHelper.instance;
        // Every store uses the same pattern and the same class lock, so these initialisations
        // never run at the same time.
        if (helper.liveAppStore == null) {
            synchronized (PushDatabaseHelper.class) {
                if (helper.liveAppStore == null) {
                    helper.liveAppStore = new AppLiveDao(helper);
                }
            }
        }
        liveAppDb = helper.liveAppStore;
        if (helper.liveMqttStore == null) {
            synchronized (PushDatabaseHelper.class) {
                if (helper.liveMqttStore == null) {
                    helper.liveMqttStore = new MqttLiveDao(helper);
                }
            }
        }
        liveMqttDb = helper.liveMqttStore;
        if (helper.buildConnectionStore == null) {
            synchronized (PushDatabaseHelper.class) {
                if (helper.buildConnectionStore == null) {
                    helper.buildConnectionStore = new ReservedDao(helper);
                }
            }
        }
        connectionDb = helper.buildConnectionStore;
        if (helper.msgStore == null) {
            synchronized (PushDatabaseHelper.class) {
                if (helper.msgStore == null) {
                    helper.msgStore = new MsgDao(helper);
                }
            }
        }
        msgDb = helper.msgStore;
        if (helper.tokenChangedStore == null) {
            synchronized (PushDatabaseHelper.class) {
                if (helper.tokenChangedStore == null) {
                    helper.tokenChangedStore = new SpareDao(helper);
                }
            }
        }
        tokenDb = helper.tokenChangedStore;
        if (helper.exceptionStore == null) {
            synchronized (PushDatabaseHelper.class) {
                if (helper.exceptionStore == null) {
                    helper.exceptionStore = new ExceptionDao(helper);
                }
            }
        }
        exceptionDb = helper.exceptionStore;
    }

    /**
     * Runs on CLEAR_REPORT before the new connection record is stored. Rows written under a
     * different process id are left over from an earlier run, so their endStatus is set to 2;
     * live_app rows get this whatever their status, live_mqtt rows only while still 0.
     */
    public final void clearStaleRecords() {
        // SQLite's IS NOT also matches rows whose pid is NULL, which != would skip. With current
        // pid 4321, rows with pid 1200 or NULL are updated and rows with 4321 are kept.
        final int curPid = android.os.Process.myPid();
        // 清理上次结束没有更新的live
        final String liveAppSql = String.format(Locale.US,
                "UPDATE live_app SET `endStatus`=2 WHERE `pid` IS NOT %d", curPid);
        // Each update runs in its own transaction; if execSQL throws, endTransaction without
        // success rolls it back and the exception reaches handleMessage's catch.
        SQLiteDatabase appDb = liveAppDb.dbHelper.getWritableDatabase();
        appDb.beginTransaction();
        try {
            appDb.execSQL(liveAppSql);
            appDb.setTransactionSuccessful();
        } finally {
            appDb.endTransaction();
        }
        final String liveMqttSql = String.format(Locale.US,
                "UPDATE live_mqtt SET `endStatus`=2 WHERE `endStatus`=0 AND `pid` IS NOT %d", curPid);
        SQLiteDatabase mqttDb = liveMqttDb.dbHelper.getWritableDatabase();
        mqttDb.beginTransaction();
        try {
            mqttDb.execSQL(liveMqttSql);
            mqttDb.setTransactionSuccessful();
        } finally {
            mqttDb.endTransaction();
        }
    }

    /**
     * Set by tryUpload and cleared in onComplete, or right away when there is nothing to send;
     * while it is true, further tryUpload calls return at once.
     */
    public boolean uploading = false;
    /**
     * Records included in the running upload, read by onComplete so it can delete exactly those
     * rows afterwards.
     */
    public List<BaseRecord> pendingItems = null;
    public Apm.ApmStateListener apmStateListener;

    /**
     * Proceeds only with apm built, a network connection, no upload in flight and a combine
     * setting other than -1. It reads at most 100 newest msg rows and 100 newest exception rows,
     * builds one JSON body with action, exception, user and device data, and uploads it
     * asynchronously.
     */
    public final void tryUpload() {
        if (apm == null) {
            PushUtils.getLogger().d("tryUpload return. apm is null.");
            return;
        }
        // 判断有网络
        if (!PushUtils.checkNetConnection(PushGlobals.appContext)) {
            PushUtils.getLogger().d("tryUpload return. no network.");
            return;
        } else if (uploading) {
            PushUtils.getLogger().d("tryUpload return. is apm uploading...");
            return;
        }
        // 判断聚合开关
        final int combine = PushInnerConfig.getInstance().getCombine();
        // Only -1 stops the upload; any other combine value, including 0, goes on.
        final boolean isOk = combine != -1;// 走正常的上传逻辑
        if (!isOk) {
            PushUtils.getLogger().d("tryUpload return. pushkitData isn't ok.");
            return;
        }

        if (apm == null) {
            return;
        }
        // Set before reading, so any tryUpload that arrives before onComplete returns early; it is
        // reset below when there is nothing to send.
        uploading = true;

        if (pendingItems != null) {
            pendingItems.clear();
            pendingItems = new LinkedList<>();
        }

        // 最近的100条记录 按时间倒序排列
        List<MsgRecord> msgs = null;
        // Only the 100 newest rows are taken. With 250 rows and no new ones arriving, the first
        // upload sends the newest 100, and after they are deleted the next upload sends the next
        // 100.
        final String msgSql = "SELECT * FROM msg ORDER BY `date` DESC LIMIT 100";
        SQLiteDatabase msgDb = this.msgDb.dbHelper.getWritableDatabase();
        msgDb.beginTransaction();
        try {
            // fromCursor may return null; such rows are skipped, never reach pendingItems and so
            // are never deleted after an upload.
            Cursor cursor = msgDb.rawQuery(msgSql, null);
            while (cursor.moveToNext()) {
                MsgRecord entity = MsgRecord.fromCursor(cursor);
                if (entity != null) {
                    // The list is created lazily, so msgs stays null when the table is empty or
                    // every row was skipped.
                    if (msgs == null) {
                        msgs = new LinkedList<>();
                    }
                    msgs.add(entity);
                }
            }
            cursor.close();
            msgDb.setTransactionSuccessful();
        } finally {
            msgDb.endTransaction();
        }

        List<ExceptionReport> exceptions = null;
        final String exceptionSql = "SELECT * FROM exception ORDER BY `date` DESC LIMIT 100";
        SQLiteDatabase db = exceptionDb.dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery(exceptionSql, null);
            while (cursor.moveToNext()) {
                ExceptionReport entity = ExceptionReport.fromCursor(cursor);
                if (entity != null) {
                    if (exceptions == null) {
                        exceptions = new LinkedList<>();
                    }
                    exceptions.add(entity);
                }
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // The records are added here before their JSON is built, so a record whose toJson returns
        // null is still deleted after a successful upload.
        pendingItems = new LinkedList<>();
        JSONObject json = new JSONObject();
        try {
            // live_mqtt
            final JSONArray liveArray = new JSONArray();
            if (liveArray.length() > 0) {
                json.put("live", liveArray);
            }

            // msg
            final JSONArray msgArray = new JSONArray();
            if (msgs != null && msgs.size() > 0) {
                pendingItems.addAll(msgs);
                for (MsgRecord msg : msgs) {
                    JSONObject data = msg.toJson();
                    if (data != null) {
                        msgArray.put(data);
                    }
                }
            }
            // The action key appears only when at least one message produced JSON; exception below
            // follows the same rule.
            if (msgArray.length() > 0) {
                json.put("action", msgArray);
            }

            // exception
            final JSONArray exArray = new JSONArray();
            if (exceptions != null && exceptions.size() > 0) {
                pendingItems.addAll(exceptions);
                for (ExceptionReport ex : exceptions) {
                    JSONObject data = ex.toJson();
                    if (data != null) {
                        exArray.put(data);
                    }
                }
            }
            if (exArray.length() > 0) {
                json.put("exception", exArray);
            }

            // With neither messages nor exceptions the body is dropped, so user and device data
            // are never sent on their own.
            if (json.length() == 0) {
                json = null;
            } else { // user
                final JSONObject user = new JSONObject();
                final long uid = PushInnerConfig.getInstance().getUid();
                // uid is sent only when positive and gnum only when gid is non-empty; the user
                // object is added even when both are left out.
                if (uid > 0) {
                    user.put("uid", uid);
                }
                final String gid = PushInnerConfig.getInstance().getGid();
                if (!TextUtils.isEmpty(gid)) {
                    user.put("gnum", gid);
                }
                json.put("user", user);

                DeviceInfo.addDeviceInfo(json);
                CommonUtils.putPushInfo(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The Apm context is refreshed on every upload so gid, uid and channel follow the current
        // config; a uid of 0 is sent as the string "0".
        if (json != null && json.length() > 0) {
            if (apm != null) {
                final String gid = PushInnerConfig.getInstance().getGid();
                apm.getApmContext().setGid(gid);
                final long uid = PushInnerConfig.getInstance().getUid();
                apm.getApmContext().setUid(Long.toString(uid));
                final String channel = PushInnerConfig.getInstance().getFlavor();
                apm.getApmContext().setChannel(channel);
            }
            // uploading stays true until apmStateListener.onComplete runs.
            apm.uploadAsync("pushkit", json, null, apmStateListener);
            PushUtils.getLogger().d("uploadAsync " + json);
        } else {
            // No upload was started, so no callback will clear the flag; it is cleared here
            // instead.
            uploading = false;
        }
    }

    /**
     * Stores the record in msg.obj and ignores objects of the wrong type. Receive and click
     * messages then request an upload at once, while connection, log, exception, MQTT terminal and
     * unknown messages push a single upload 30 seconds into the future.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            // 处理增删改查操作
            switch (msg.what) {
                case MSG_TYPE_UPLOAD_MSG: {
                    tryUpload();
                }
                break;
                // There is no break: after clearing stale rows this case falls through and stores
                // msg.obj as the new last connection.
                case MSG_TYPE_CLEAR_REPORT: {
                    // 清理过期的数据，然后继续记录连接
                    clearStaleRecords();
                }
                case MSG_TYPE_RECORD_LAST_CONNECTION_START: {
                    if (msg.obj instanceof LiveAppRecord) {
                        final LiveAppRecord entity = (LiveAppRecord) msg.obj;
                        // Only messages that carry a LiveAppRecord change lastConnection, which is
                        // kept in memory as well as written.
                        lastConnection = entity;
                        liveAppDb.insertOrUpdate(entity);
                    }
                }
                break;

                // All three MQTT phases upsert the same record type; only the terminal phase
                // schedules an upload below.
                case MSG_TYPE_RECORD_MQTT_LIVE_START:
                case MSG_TYPE_RECORD_MQTT_LIVE_SUSPEND:
                case MSG_TYPE_RECORD_MQTT_LIVE_TERMINAL: {
                    if (msg.obj instanceof LiveMqttRecord) {
                        final LiveMqttRecord entity = (LiveMqttRecord) msg.obj;
                        liveMqttDb.insertOrUpdate(entity);
                    }
                }
                break;

                case MSG_TYPE_BUILD_CONNECTION: {
                    if (msg.obj instanceof BuildConnectionRecord) {
                        final BuildConnectionRecord entity = (BuildConnectionRecord) msg.obj;
                        // A null ContentValues skips the insert, but the log line below is still
                        // written.
                        final ContentValues values = entity.toContentValues();
                        if (values != null) {
                            SQLiteDatabase db = connectionDb.dbHelper.getWritableDatabase();
                            db.beginTransaction();
                            try {
                                db.insert("buildConnection", null, values);
                                db.setTransactionSuccessful();
                            } finally {
                                db.endTransaction();
                            }
                        }
                        PushUtils.getLogger().d("db buildConnection errorCode=0 consume=0 tcpCount=0");
                    }
                }
                break;

                case MSG_TYPE_LOG_MSG:
                case MSG_TYPE_RECEIVE_APP_MSG:
                case MSG_TYPE_CLICK_APP_MSG: {
                    if (msg.obj instanceof MsgRecord) {
                        final MsgRecord entity = (MsgRecord) msg.obj;
                        // All three message codes use insertIfAbsent; the returned value is only
                        // logged.
                        final long insert = msgDb.insertIfAbsent(entity);
                        PushUtils.getLogger().d("db insert result=" + insert + " " + entity);
                    }
                }
                break;

                case MSG_TYPE_EXCEPTION: {
                    if (msg.obj instanceof ExceptionReport) {
                        final ExceptionReport entity = (ExceptionReport) msg.obj;
                        exceptionDb.insertOrUpdate(entity);
                        PushUtils.getLogger().d("db exception addCount+1 " + entity.tag + " " + entity.exceptionName);
                    }
                }
                break;

                default:
                    break;
            }
            // Receive and click records request an immediate upload; a delayed upload that is
            // already queued stays in place.
            if (msg.what == PushApmManager.MSG_TYPE_RECEIVE_APP_MSG ||
                    msg.what == PushApmManager.MSG_TYPE_CLICK_APP_MSG) {
                handler.sendEmptyMessage(PushApmManager.MSG_TYPE_UPLOAD_MSG);
            } else if (msg.what != PushApmManager.MSG_TYPE_UPLOAD_MSG &&
                    msg.what != PushApmManager.MSG_TYPE_CLEAR_REPORT
                    && msg.what != PushApmManager.MSG_TYPE_RECORD_LAST_CONNECTION_START
                    && msg.what != PushApmManager.MSG_TYPE_RECORD_MQTT_LIVE_START
                    && msg.what != PushApmManager.MSG_TYPE_RECORD_MQTT_LIVE_SUSPEND
            ) {
                // The pending upload is replaced, so a burst of records gives one upload 30
                // seconds after the last one; log messages at 0 s, 10 s and 20 s lead to one
                // upload at 50 s. removeMessages also drops an immediate upload still waiting in
                // the queue.
                if (handler.hasMessages(MSG_TYPE_UPLOAD_MSG)) {
                    handler.removeMessages(MSG_TYPE_UPLOAD_MSG);
                }
                handler.sendEmptyMessageDelayed(MSG_TYPE_UPLOAD_MSG, 30 * 1000);
            }
        } catch (Throwable e) {
            // Catching Throwable keeps a failing record or database call from escaping into the
            // looper and stopping the worker thread; the message is lost after being logged.
            PushUtils.getLogger().e("pushkitApm error", e);
        }
        // Returning true tells the Handler that the message was handled.
        return true;
    }

    /**
     * Returns null once disabled. The first check takes no lock; creation happens inside the lock
     * at most once, and any Throwable from the constructor disables the manager until enabled is
     * set back to true.
     */
    public static PushApmManager getInstance() {
        if (!enabled) {
            return null;
        }
        if (instance != null) {
            return instance;
        }
        try {
            synchronized (PushApmManager.class) {
                if (instance == null) {
                    instance = new PushApmManager(PushGlobals.appContext);
                }
            }
        } catch (Throwable e) {
            enabled = false;
        }
        return instance;
    }

    /**
     * Drops the message when the manager is disabled; otherwise posts it to the worker thread with
     * no delay.
     */
    public static void sendMessage(Message msg) {
        if (PushApmManager.getInstance() != null) {
            PushApmManager.getInstance().handler.sendMessage(msg);
        }
    }

    /**
     * An inner class, so it can reach the pendingItems, uploading flag and DAOs of the manager
     * that created it.
     */
    public class ApmStateCallback implements Apm.ApmStateListener {

        @Override
        public void onStart() {
            PushUtils.getLogger().d("apm start...");
        }

        @Override
        public void onUploadFileComplete(int completeFiles, int totalFiles) {
        }

        @Override
        public void onPreUploadFile(List<ApmFile> files) {
        }

        /**
         * On a normal result each pending record with a non-negative id is deleted from the table
         * that matches its runtime type, one transaction per row. On failure the rows stay and the
         * next tryUpload reads them again.
         */
        @Override
        public void onComplete(boolean isNormal, ApmResponse res) {
            PushUtils.getLogger().d("apm complete=" + isNormal + " response=" + res.toString());
            // 上传成功后删除已上传的本地数据
            if (isNormal) {
                // tryUpload only puts msg and exception records here, but the type checks below
                // also cover the other record tables.
                List<BaseRecord> items = pendingItems;
                if (items != null && items.size() != 0) {
                    for (BaseRecord record : items) {
                        if (record instanceof LiveMqttRecord) {
                            // Records with a negative id are skipped.
                            if (record.id >= 0) {
                                SQLiteDatabase db = liveMqttDb.dbHelper.getWritableDatabase();
                                db.beginTransaction();
                                try {
                                    db.delete("live_mqtt", "id=?", new String[]{String.valueOf(record.id)});
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                            }
                        } else if (record instanceof LiveAppRecord) {
                            if (record.id >= 0) {
                                SQLiteDatabase db = liveAppDb.dbHelper.getWritableDatabase();
                                db.beginTransaction();
                                try {
                                    db.delete("live_app", "id=?", new String[]{String.valueOf(record.id)});
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                            }
                        } else if (record instanceof BuildConnectionRecord) {
                            if (record.id >= 0) {
                                SQLiteDatabase db = connectionDb.dbHelper.getWritableDatabase();
                                db.beginTransaction();
                                try {
                                    db.delete("buildConnection", "id=?", new String[]{String.valueOf(record.id)});
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                            }
                        } else if (record instanceof MsgRecord) {
                            if (record.id >= 0) {
                                SQLiteDatabase db = msgDb.dbHelper.getWritableDatabase();
                                db.beginTransaction();
                                try {
                                    db.delete("msg", "id=?", new String[]{String.valueOf(record.id)});
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                            }
                        } else if (record instanceof TokenRecord) {
                            if (record.id >= 0) {
                                SQLiteDatabase db = tokenDb.dbHelper.getWritableDatabase();
                                db.beginTransaction();
                                try {
                                    db.delete("tokenChanged", "id=?", new String[]{String.valueOf(record.id)});
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                            }
                        } else if (record instanceof ExceptionReport) {
                            if (record.id >= 0) {
                                SQLiteDatabase db = exceptionDb.dbHelper.getWritableDatabase();
                                db.beginTransaction();
                                try {
                                    db.delete("exception", "id=?", new String[]{String.valueOf(record.id)});
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                            }
                        }
                    }
                }
            }
            // Reset after failures too, so a failed upload does not block later attempts.
            pendingItems = null;
            uploading = false;
        }
    }

}
