/*
 * Stores a caught throwable as an "exception" record. The constructor condenses the throwable into
 * a name, a message and a stack trace capped at 15 frames. The record can be written to the
 * exception table through toContentValues, read back through fromCursor, or serialized by toJson.
 * The id, action and date come from BaseRecord, and both output methods return null when that base
 * record is invalid.
 */
package app.push.report;

import android.content.ContentValues;
import android.database.Cursor;

import app.push.report.record.BaseRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionReport extends BaseRecord {
    public String tag = "";
    public String exceptionName = "";
    public String exceptionDetail = "";
    public String stacktrace = "";
    /**
     * Starts at 1 for a fresh report; fromCursor overwrites it only when the cursor has a count
     * column.
     */
    public int count = 1;

    /**
     * Returns null on a closed cursor; any column absent from the row (getColumnIndex gives -1)
     * leaves that field at its default.
     */
    public static ExceptionReport fromCursor(Cursor cursor) {
        if (cursor.isClosed()) {
            return null;
        }
        ExceptionReport result = new ExceptionReport();
        result.fillFromCursor(cursor);
        int idx = cursor.getColumnIndex("tag");
        if (idx >= 0) {
            result.tag = cursor.getString(idx);
        }
        idx = cursor.getColumnIndex("exceptionName");
        if (idx >= 0) {
            result.exceptionName = cursor.getString(idx);
        }
        idx = cursor.getColumnIndex("exceptionDetail");
        if (idx >= 0) {
            result.exceptionDetail = cursor.getString(idx);
        }
        idx = cursor.getColumnIndex("stacktrace");
        if (idx >= 0) {
            result.stacktrace = cursor.getString(idx);
        }
        idx = cursor.getColumnIndex("count");
        if (idx >= 0) {
            result.count = cursor.getInt(idx);
        }
        return result;
    }

    public ExceptionReport() {
        super("exception");
    }

    public ExceptionReport(String tag, Throwable tr) {
        super("exception");
        this.tag = tag;
        exceptionName = tr.getClass().getSimpleName();
        // getMessage may be null; toJson then drops the key, because org.json's put removes a name
        // that is given a null value.
        exceptionDetail = tr.getMessage();
        StringBuilder buffer = new StringBuilder();
        StackTraceElement[] stackTraces = tr.getStackTrace();
        int count = 0;
        for (int i = 0; i < stackTraces.length; i++) {
            StackTraceElement element = stackTraces[i];
            buffer.append(element.toString());
            if (i <= stackTraces.length - 1) { // 有空行
                buffer.append("\n");
            }
            count++;
            // A 40-frame trace thus yields 15 lines, each followed by a newline.
            if (count >= 15) { // 只需要前 15 行
                break;
            }
        }
        stacktrace = buffer.toString();
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        if (json != null) {
            json.put("tag", tag);
            json.put("exceptionName", exceptionName);
            json.put("exceptionDetail", exceptionDetail);
            json.put("stacktrace", stacktrace);
            json.put("count", count);
        }
        return json;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        if (values != null) {
            values.put("tag", tag);
            values.put("exceptionName", exceptionName);
            values.put("exceptionDetail", exceptionDetail);
            values.put("stacktrace", stacktrace);
            values.put("count", count);
        }
        return values;
    }
}
