/*
 * Stores events and device info through a content provider whose authority is the package name
 * plus ".mtdatafinder.EventDbProvider", using the paths events, deviceInfo and eventsparams. In
 * the main process, device info is read from DataProvider's shared base JSON and written to
 * DataProvider directly. Other processes use the content resolver instead, and writes from there
 * are posted to FinderThread. trimEvents deletes old rows for each source. insertEvent returns the
 * new row id taken from the URI the provider returns. toContentValues maps an EventInfo onto the
 * table's columns.
 */
package app.data.assembler;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.datafinder.db.DataFinderProvider;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.utils.SdkUtilsKt;
import analytics.core.data.DataProvider;
import sdk.identifier.EventInfo;
import app.log2.Logger2;
import app.misc.util.AppUtils2;
import app.tracking.log.TrackLogger;
import app.pay.CommonUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class StoreManager {

  /**
   * 截断指定source的数据
   *
   * @param ctx     上下文
   * @param etc     指定source的数据量
   * @return 删除的条目
   */
  public static int trimEvents(@NonNull final Context ctx, final Map<String, Integer> etc) {
    // An empty map returns 0 without making any provider call.
    if (etc.isEmpty()) {
      return 0;
    }
    if (3 >= TrackLogger.logLevel) {
      Logger2.d("[DataFinder]-", "DataFinderStoreManager", "enter d overflow");
    }
    final StringBuilder sb = new StringBuilder(128);

    int itemsDeleted = 0; //被删除的条目
    for (Map.Entry<String, Integer> entry : etc.entrySet()) {
      int limit = entry.getValue();
      String event_source = entry.getKey();
      // Number of newest rows to keep, using integer division: a limit of 1000 keeps 600, and a
      // limit of 7 keeps 21/5 = 4.
      final int total = limit * 3 / 5;//需要保留的条目
      // The first condition deletes only when the source has more rows than its limit. The IN
      // subquery lists that source's rows newest first, skips the newest total rows with OFFSET,
      // and LIMIT -1 (no limit in SQLite) takes all the rest. For example, limit 1000 and 1200
      // rows deletes the oldest 600.
      sb.append(limit).append(" < (")
          .append(" SELECT COUNT(")
          .append("_id")
          .append(") FROM ").append("events").append(" WHERE ").append("event_source")
          .append("=").append(event_source).append(" )")
          .append(" AND ")
          .append("_id").append(" IN (").append("SELECT ").append("_id")
          .append(" FROM ").append("events").append(" WHERE ").append("event_source")
          .append("=").append(event_source).append(" ORDER BY ").append("_id")
          .append(" DESC ")
          .append(" LIMIT -1 OFFSET ( ").append(total).append(")")
          .append(")");

      final String selection = sb.toString();
      final ContentResolver cr = ctx.getContentResolver();
      int c;
      try {
        c = cr.delete(StoreManager.getEventsUri(ctx), selection, null);
      } catch (Exception e) {
        String msg = e.toString();
        if (6 >= TrackLogger.logLevel) {
          Logger2.e("[DataFinder]-", "DataFinderStoreManager", msg);
        }
        // A failed delete counts as 0, so the remaining sources are still trimmed.
        c = 0;
      }
      itemsDeleted += c;
      if (3 >= TrackLogger.logLevel) {
        Logger2.d("[DataFinder]-", "DataFinderStoreManager", selection);
      }

      // The builder is reused, so it is emptied here; otherwise the next source's selection would
      // be appended to this one.
      sb.delete(0, sb.length());
    }

    return itemsDeleted;
  }

  public static String getDeviceInfo(@NonNull final Context ctx) {
    if (AppUtils2.isMainProcess(ctx)) {
      final JSONObject data = DataProvider.getBaseJson();

      // put sdk version
      try {
        // The base JSON is a shared object, so every put and the final toString lock on it.
        synchronized (data) {
          data.put("sdk_version", "1.4.0");
        }
      } catch (JSONException e) {
        SdkUtilsKt.logPutError("sdk_version", "1.4.0");
      }
      // put session id, empty when not set
      String sessionId = CommonUtils.sessionId;
      if (sessionId == null) {
        sessionId = "";
      }
      try {
        synchronized (data) {
          data.put("session_id", sessionId);
        }
      } catch (JSONException e) {
        SdkUtilsKt.logPutError("session_id", sessionId);
      }

      synchronized (data) {
        return data.toString();
      }
    } else {
      // Outside the main process, the value is the first column of the first row from the
      // deviceInfo URI. An empty cursor or any error leaves it as "".
      String svi = "";
      Cursor cursor = null;
      try {
        cursor = ctx.getContentResolver().query(getDeviceInfoUri(ctx), null, null, null, null);
        // A null cursor from the query throws here and is caught below, so svi stays "".
        if (cursor.moveToFirst()) {
          svi = cursor.getString(0);
        } else if (5 >= TrackLogger.logLevel) {
          Logger2.w("[DataFinder]-", "DataFinderStoreManager", "cursor move to first is failed!");
        }
      } catch (Throwable e) {
        if (6 >= TrackLogger.logLevel) {
          Logger2.e("[DataFinder]-", "DataFinderStoreManager", e + "");
        }
      } finally {
        SdkUtilsKt.closeAll(cursor);
      }
      return svi;
    }
  }

  public static void updateDeviceInfo(@NonNull final Context ctx, final String key,
      final String value) {
    if (TextUtils.isEmpty(key)) {
      // ignore empty key
      return;
    }
    // When privacy allows checking the running process, only the main process writes directly.
    // Otherwise, processes accepted by isProcessMatch(ctx, false, false) write directly. Every
    // other case falls through to the provider update.
    if (DataFinderContext.INSTANCE.isPrivacyAllowed(PrivacyControl.C_RUNNING_APP_PROCESS)) {
      if (AppUtils2.isMainProcess(ctx)) {
        // Direct writes from this class all lock on DataFinderProvider.class, so they run one at a
        // time.
        synchronized (DataFinderProvider.class) {
          DataProvider.put(key, value);
        }
        return;
      }
    } else if (AppUtils2.isProcessMatch(ctx, false, false)) {
      synchronized (DataFinderProvider.class) {
        DataProvider.put(key, value);
      }
      return;
    }
    // The update is posted to FinderThread with a null value stored as "". A failure is only
    // logged, so the caller never learns whether the update landed.
    FinderThread.INSTANCE.postTask(new Runnable() {
      @Override public final void run() {
        try {
          ContentValues args = new ContentValues(1);
          args.put(key, value == null ? "" : value);
          ctx.getContentResolver().update(getParamsUri(ctx), args, null, null);
        } catch (Exception e) {
          if (6 >= TrackLogger.logLevel) {
            Logger2.e("[DataFinder]-", "DataFinderStoreManager", e.toString());
          }
        }
      }
    });
  }

  public static long insertEvent(@NonNull final Context ctx, final ContentValues values) {
    final ContentResolver cr = ctx.getContentResolver();
    final Uri eventUri = cr.insert(getEventsUri(ctx), values);
    final long id;
    if (eventUri == null) {
      id = -1;
    } else {
      // Takes the id from the second path segment. For example, .../events/42 has the segments
      // [events, 42] and gives 42. A null URI or an empty segment gives -1.
      final String lastPathSegment = eventUri.getPathSegments().get(1);
      if (TextUtils.isEmpty(lastPathSegment)) {
        id = -1;
      } else {
        id = Long.parseLong(lastPathSegment);
      }
    }
    return id;
  }

  public static ContentValues toContentValues(final EventInfo ei) {
    final ContentValues values = new ContentValues();
    // event_id and params are set only when non-empty; otherwise the table default '' applies.
    putIfNotEmpty(values, "event_id", ei.eventId);
    values.put("event_type", ei.eventType);
    values.put("event_source", ei.eventSource);
    values.put("time", ei.time);
    values.put("duration", ei.duration);
    putIfNotEmpty(values, "params", ei.params);
    // The value is always null here, so device_info is never set and the column keeps its default
    // ''.
    putIfNotEmpty(values, "device_info", null);
    // Priority and persistence are always 0 for events built here.
    values.put("event_priority", 0);
    values.put("event_persistent", 0);
    return values;
  }

  public static Uri getEventsUri(@NonNull Context ctx) {
    return Uri.parse("content://" + ctx.getPackageName() + ".mtdatafinder.EventDbProvider"
        + "/events");
  }

  public static Uri getDeviceInfoUri(@NonNull Context ctx) {
    return Uri.parse("content://" + ctx.getPackageName() + ".mtdatafinder.EventDbProvider"
        + "/deviceInfo");
  }

  public static Uri getParamsUri(Context ctx) {
    return Uri.parse("content://" + ctx.getPackageName() + ".mtdatafinder.EventDbProvider"
        + "/eventsparams");
  }

  public static void putIfNotEmpty(
      final ContentValues values, final String field, final String s) {
    if (TextUtils.isEmpty(s)) {
      return;
    }
    values.put(field, s);
  }
}
