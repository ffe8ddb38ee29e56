/*
 * Base for the push log records. It holds the database id, the action that names the record kind,
 * and a creation time in epoch milliseconds. It gives subclasses shared validity, JSON, cursor and
 * ContentValues handling, which they extend.
 */
package app.push.report.record;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志记录的基类
 *
 */
public abstract class BaseRecord {
    public long id;
    public String action = "";
    public long date;

    public BaseRecord(String action) {
        this.action = action;
        date = System.currentTimeMillis();
    }

    /**
     * Returns null for an invalid record, so each override must check for null before adding its
     * own fields.
     */
    public JSONObject toJson() throws JSONException {
        if (!isValid()) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("action", action);
        json.put("date", date);
        return json;
    }

    /**
     * Mutates this instance in place; a closed cursor or an absent column leaves the current value
     * untouched.
     */
    public void fillFromCursor(Cursor cursor) {
        if (cursor.isClosed()) {
            return;
        }
        int idx = cursor.getColumnIndex("id");
        if (idx >= 0) {
            id = cursor.getLong(idx);
        }
        idx = cursor.getColumnIndex("action");
        if (idx >= 0) {
            action = cursor.getString(idx);
        }
        idx = cursor.getColumnIndex("date");
        if (idx >= 0) {
            date = cursor.getLong(idx);
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(action) && date > 0;
    }

    public ContentValues toContentValues() {
        if (TextUtils.isEmpty(action) || date <= 0) {
            return null;
        }
        ContentValues values = new ContentValues();
        // An id of 0 means the record is not yet stored, so the key is left out and the
        // AUTOINCREMENT column assigns one.
        if (id != 0) {
            values.put("id", id);
        }
        values.put("action", action);
        values.put("date", date);
        return values;
    }

    @Override
    public String toString() {
        return "action=" + action
            + " date=" + date;
    }
}
