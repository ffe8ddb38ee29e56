/*
 * Reads and writes rows in the sessions table through the app's ContentResolver, using the URI
 * from app.eventdb.EventStore. Both methods return 0 when no context singleton exists. Both log
 * provider exceptions instead of throwing them.
 */
package app.report.launch;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import analytics.log.TeemoLog;
import app.context.TeemoContext;

public class EventStore {

    /**
     * Returns the number of rows whose session_id equals rowId, after their session_value is set.
     * It returns 0 on an exception or when nothing matched.
     */
    public long updateSessionValue(long rowId, String session) {
        TeemoContext teemoContext = TeemoContext.getInstance();
        if (teemoContext == null) {
            return 0;
        }
        final Context context = teemoContext.appContext;
        final ContentResolver contentResolver = context.getContentResolver();
        final ContentValues values = new ContentValues();
        values.put("session_value", session);
        int updateCount = 0;
        try {
            updateCount = contentResolver.update(app.eventdb.EventStore.getSessionsUri(context), values, "session_id=?",
                    new String[]{String.valueOf(rowId)});
        } catch (Exception e) {
            TeemoLog.error("EventStoreManager", e.toString());
        }
        return updateCount;
    }

    /**
     * Returns the new row id parsed from the second path segment of the inserted URI, so a path
     * like /table/42 yields 42. A null URI or empty segment returns -1. A missing segment or a
     * non-numeric segment throws, is caught, and also returns -1.
     */
    public long insertSessionValue(String session) {
        TeemoContext teemoContext = TeemoContext.getInstance();
        if (teemoContext == null) {
            return 0;
        }
        long sessionId = -1;
        final Context context = teemoContext.appContext;
        final ContentResolver contentResolver = context.getContentResolver();
        try {
            ContentValues values = new ContentValues();
            values.put("session_value", session);
            Uri result = contentResolver.insert(app.eventdb.EventStore.getSessionsUri(context), values);
            if (result != null) {
                String path = result.getPathSegments().get(1);
                if (!TextUtils.isEmpty(path)) {
                    sessionId = Long.parseLong(path);
                }
            }
        } catch (Exception e) {
            TeemoLog.error("EventStoreManager", e.toString());
        }
        return sessionId;
    }
}
