/*
 * Keeps the SQLite store of analytics events and sessions behind one lazily created instance,
 * whose helper builds the events and sessions tables at schema version 5. Opening the database
 * through getWritableDatabase lets SQLiteOpenHelper run onCreate, onUpgrade or onDowngrade before
 * any caller gets it. Upgrades step through each version in turn, except from version 3, which
 * rebuilds both tables. The step to version 2 rewrites the newest 500 events and turns marker rows
 * into sessions rows through EventRecord. Downgrades drop every table not prefixed sqlite_ or
 * android_ and then rebuild from scratch.
 */
package app.eventdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import analytics.log.TeemoLog;

import app.misc.util.RandomUtils;

import java.util.ArrayList;

public class EventDatabase {
    /**
     * Set by getInstance on its first call and returned unchanged afterwards.
     */
    public static EventDatabase instance;
    public final EventDbOpenHelper mOpenHelper;
    /**
     * Log tag read by the helper's callbacks; it stays null until a constructor run assigns it
     * from getTag.
     */
    public static String TAG;

    public EventDatabase(Context context, String dbName) {
        // The helper ignores the factory argument, and 5 is the schema version that onCreate
        // builds and onUpgrade steps toward.
        this.mOpenHelper = new EventDbOpenHelper(context, dbName, null, 5);
        TAG = getTag();
    }

    public String getTag() {
        return "EventDatabaseHelper";
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; the first caller's
     * context and the name teemo.db stick, and contexts passed later are ignored.
     */
    public static synchronized EventDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new EventDatabase(context, "teemo.db");
        }
        return instance;
    }

    /**
     * Each call goes through the helper, so the first one creates, upgrades or downgrades the file
     * before returning it.
     */
    public SQLiteDatabase getWritableDatabase() {
        return mOpenHelper.getWritableDatabase();
    }

    /**
     * Closes the helper when this object is collected; a failed close is only logged, so
     * super.finalize still runs.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            if (mOpenHelper != null) {
                mOpenHelper.close();
            }
        } catch (Exception e) {
            TeemoLog.error(TAG, "mOpenHelper.close failed: " + e.toString());
        }
        super.finalize();
    }

    /**
     * Non-static inner class, so each helper holds a reference to its owning EventDatabase.
     */
    public class EventDbOpenHelper extends SQLiteOpenHelper {

        public EventDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Fresh installs get the full version 5 layout directly; the same statement is
            // repeated twice in onUpgrade, so a column change has to be made in all three copies.
            db.execSQL("CREATE TABLE events ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " event_id TEXT NOT NULL DEFAULT '',"
                    + " event_type INTEGER NOT NULL DEFAULT 0,"
                    + " event_source TEXT NOT NULL DEFAULT 0,"
                    + " time INTEGER NOT NULL DEFAULT 0,"
                    + " duration INTEGER NOT NULL DEFAULT 0,"
                    + " params TEXT NOT NULL DEFAULT '',"
                    + " device_info TEXT NOT NULL DEFAULT '',"
                    + " session_id INTEGER NOT NULL DEFAULT 0,"
                    + " event_persistent BOOL NOT NULL DEFAULT 0,"
                    + " event_log_id INTEGER NOT NULL DEFAULT 0,"
                    + " switch_state TEXT NOT NULL DEFAULT '',"
                    + " permission_state TEXT NOT NULL DEFAULT '',"
                    + " bssid TEXT NOT NULL DEFAULT 'no_wifi',"
                    + " geo_location_info TEXT NOT NULL DEFAULT '',"
                    + "event_priority INTEGER NOT NULL DEFAULT 0"
                    + "  );");

            // The session_id keys of this table are the values migrateEvents writes into rewritten
            // events.
            db.execSQL("CREATE TABLE sessions(session_id INTEGER PRIMARY KEY AUTOINCREMENT, session_value TEXT NOT NULL DEFAULT '');");
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // clear database
            Cursor table = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            // Names are collected and the cursor is closed before any table is dropped, so no DROP
            // runs while the schema query is still open.
            ArrayList<String> names = new ArrayList<>();
            while (table.moveToNext()) {
                names.add(table.getString(0));
            }
            table.close();
            for (String name : names) {
                // Tables with these prefixes, such as android_metadata, belong to SQLite or the
                // Android framework and stay in place.
                if (name.startsWith("sqlite_") || name.startsWith("android_")) { // ignore system tables
                    continue;
                }
                db.execSQL("DROP TABLE IF EXISTS " + name);
                TeemoLog.info(TAG, "Clear database with:" + name);
            }
            // Rebuilding after the drops leaves the downgraded file with the current layout and no
            // rows.
            onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            /*
             * upgrading from version 3 recreates both tables with the current schema.
             */
            if (oldVersion == 3) {
                // Rows of both tables are lost here; the return skips the stepwise loop, so none
                // of its ALTER statements run against the rebuilt tables.
                db.execSQL("DROP TABLE IF EXISTS events");
                db.execSQL("CREATE TABLE events ("
                        + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " event_id TEXT NOT NULL DEFAULT '',"
                        + " event_type INTEGER NOT NULL DEFAULT 0,"
                        + " event_source TEXT NOT NULL DEFAULT 0,"
                        + " time INTEGER NOT NULL DEFAULT 0,"
                        + " duration INTEGER NOT NULL DEFAULT 0,"
                        + " params TEXT NOT NULL DEFAULT '',"
                        + " device_info TEXT NOT NULL DEFAULT '',"
                        + " session_id INTEGER NOT NULL DEFAULT 0,"
                        + " event_persistent BOOL NOT NULL DEFAULT 0,"
                        + " event_log_id INTEGER NOT NULL DEFAULT 0,"
                        + " switch_state TEXT NOT NULL DEFAULT '',"
                        + " permission_state TEXT NOT NULL DEFAULT '',"
                        + " bssid TEXT NOT NULL DEFAULT 'no_wifi',"
                        + " geo_location_info TEXT NOT NULL DEFAULT '',"
                        + "event_priority INTEGER NOT NULL DEFAULT 0"
                        + "  );");

                db.execSQL("DROP TABLE IF EXISTS sessions");
                db.execSQL("CREATE TABLE sessions(session_id INTEGER PRIMARY KEY AUTOINCREMENT, session_value TEXT NOT NULL DEFAULT '');");
                return;
            }

            // Each pass applies the change for reaching version i+1. Example: from 2 to 5, i=2
            // adds geo_location_info and falls through to case 4's break, i=3 does nothing, and
            // i=4 adds event_priority.
            for (int i = oldVersion; i < newVersion; i++) {
                TeemoLog.infoFormat(TAG, "====== upgrade_from_%d_to_%d ======", i, i + 1);
                switch (i + 1) {
                    case 2:
                        // Step to version 2: sessions must exist before migrateEvents, which
                        // inserts into it.
                        db.execSQL("CREATE TABLE sessions(session_id INTEGER PRIMARY KEY AUTOINCREMENT, session_value TEXT NOT NULL DEFAULT '');");
                        try {
                            migrateEvents(db);
                        } catch (Throwable throwable) {
                            TeemoLog.error(TAG, throwable + "");
                            // If any part of the migration throws, such as EventRecord missing a
                            // column, events is rebuilt empty with the full current layout, while
                            // the new sessions table is kept.
                            db.execSQL("DROP TABLE IF EXISTS events");
                            db.execSQL("CREATE TABLE events ("
                                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                    + " event_id TEXT NOT NULL DEFAULT '',"
                                    + " event_type INTEGER NOT NULL DEFAULT 0,"
                                    + " event_source TEXT NOT NULL DEFAULT 0,"
                                    + " time INTEGER NOT NULL DEFAULT 0,"
                                    + " duration INTEGER NOT NULL DEFAULT 0,"
                                    + " params TEXT NOT NULL DEFAULT '',"
                                    + " device_info TEXT NOT NULL DEFAULT '',"
                                    + " session_id INTEGER NOT NULL DEFAULT 0,"
                                    + " event_persistent BOOL NOT NULL DEFAULT 0,"
                                    + " event_log_id INTEGER NOT NULL DEFAULT 0,"
                                    + " switch_state TEXT NOT NULL DEFAULT '',"
                                    + " permission_state TEXT NOT NULL DEFAULT '',"
                                    + " bssid TEXT NOT NULL DEFAULT 'no_wifi',"
                                    + " geo_location_info TEXT NOT NULL DEFAULT '',"
                                    + "event_priority INTEGER NOT NULL DEFAULT 0"
                                    + "  );");

                        }
                        break;

                    case 3:
                        // No break follows, so control runs into case 4, which only breaks.
                        db.execSQL("ALTER TABLE events ADD COLUMN geo_location_info TEXT NOT NULL DEFAULT '';");
                    case 4:
                        break;
                    case 5:
                        db.execSQL("ALTER TABLE events ADD COLUMN event_priority INTEGER NOT NULL DEFAULT 0;");
                        break;
                }
                TeemoLog.infoFormat(TAG, "====== end of upgrade_from_%d_to_%d ======", i, i + 1);
            }
        }

        /**
         * Adds the columns the version 2 layout gained, each with a default so existing rows stay
         * valid, then rewrites the table's contents.
         */
        public final void migrateEvents(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE events ADD COLUMN session_id INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE events ADD COLUMN event_persistent BOOL NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE events ADD COLUMN event_log_id INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE events ADD COLUMN switch_state TEXT NOT NULL DEFAULT '';");
            db.execSQL("ALTER TABLE events ADD COLUMN permission_state TEXT NOT NULL DEFAULT '';");
            db.execSQL("ALTER TABLE events ADD COLUMN bssid TEXT NOT NULL DEFAULT 'no_wifi';");

            /* migrate events start */
            Cursor cursor = db.rawQuery("SELECT * from events ORDER BY _id ASC LIMIT 500 offset (SELECT count(_id) from events)-500", null);
            // The query above keeps the newest 500 rows by _id: with 1200 rows the offset is 700;
            // with 300 rows it is -200, which SQLite treats as 0, so all 300 are read.
            ArrayList<EventRecord> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                EventRecord record = new EventRecord(cursor);
                list.add(record);
            }
            cursor.close();

            // Every row, including older ones beyond the 500 read, is removed; the kept ones are
            // reinserted below and receive new _id values.
            db.execSQL("DELETE from events");
            // Events take the id of the last session opened before them in _id order; it is 0
            // before any -101 marker and after a -102 marker.
            long session_id = 0;
            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                EventRecord record = list.get(i);
                // A -101 row becomes a sessions row whose session_value is its event_id, and the
                // row id returned by insert, or -1 if it fails, becomes the current session.
                if (record.eventType == -101) {
                    String session_value = record.eventId;
                    ContentValues cv = new ContentValues();
                    cv.put("session_value", session_value);
                    session_id = db.insert("sessions", null, cv);
                } else if (record.eventType == -102) {
                    // A -102 row adds a sessions row with an empty value and clears the current
                    // session.
                    ContentValues cv = new ContentValues();
                    cv.put("session_value", "");
                    db.insert("sessions", null, cv);
                    session_id = 0;
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("event_id", record.eventId);
                    cv.put("event_type", record.eventType);
                    cv.put("event_source", record.eventSource);
                    cv.put("time", record.time);
                    cv.put("duration", record.duration);
                    cv.put("params", record.params);
                    cv.put("device_info", record.deviceInfo);
                    cv.put("session_id", session_id);
                    // Each rewritten event gets a fresh id from RandomUtils; event_persistent,
                    // switch_state, permission_state and bssid take their column defaults.
                    cv.put("event_log_id", RandomUtils.generateId());
                    db.insert("events", null, cv);
                }
            }

        }
    }

    /**
     * Holds the columns migrateEvents copies back, read from a cursor's current row.
     */
    public static class EventRecord {
        public String eventId;
        public int eventType;
        public String eventSource;
        public long time;
        public int duration;
        public String params;
        public String deviceInfo;

        public EventRecord(Cursor cursor) {
            // _id
            long _id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            eventId = cursor.getString(cursor.getColumnIndexOrThrow("event_id"));
            eventType = cursor.getInt(cursor.getColumnIndexOrThrow("event_type"));
            eventSource = cursor.getString(cursor.getColumnIndexOrThrow("event_source"));
            time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
            duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
            params = cursor.getString(cursor.getColumnIndexOrThrow("params"));
            deviceInfo = cursor.getString(cursor.getColumnIndexOrThrow("device_info"));
        }
    }

}
