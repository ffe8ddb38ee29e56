package analytics.event;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Process;

import c.v.g.d.t.callback.NodeVisitor;
import analytics.log.TeemoLog;
import analytics.params.QueryBuilder;
import app.context.TeemoContext;
import app.misc.util.AppUtils3;
import app.observer.TimedValue;

/**
 * Sends each page lifecycle callback to a content provider as an insert. The callbacks map to
 * actions as follows: onInsert to "create", onEnter to "start", onExit to "stop" and onDelete to
 * "destroy". Each action is built into a content URI by AppUtils3.buildContentUri. insertEvent
 * tags the URI with a key made from the process id and the requestType, and sends the page name,
 * wall time, query and label. Failures are only logged, so the callers never see an exception.
 */
public final class ActivityTaskInscriber implements NodeVisitor {
    @Override
    public void onExit(Object args) {
        //noinspection unchecked
        TimedValue<QueryBuilder> param = (TimedValue<QueryBuilder>) args;
        insertEvent(AppUtils3.buildContentUri(TeemoContext.getInstance().appContext, "stop"), param);
    }

    @Override
    public void onEnter(Object args) {
        //noinspection unchecked
        TimedValue<QueryBuilder> param = (TimedValue<QueryBuilder>) args;
        insertEvent(AppUtils3.buildContentUri(TeemoContext.getInstance().appContext, "start"), param);
    }

    @Override
    public void onDelete(Object args) {
        //noinspection unchecked
        TimedValue<QueryBuilder> param = (TimedValue<QueryBuilder>) args;
        insertEvent(AppUtils3.buildContentUri(TeemoContext.getInstance().appContext, "destroy"), param);
    }

    @Override
    public void onInsert(Object args) {
        //noinspection unchecked
        TimedValue<QueryBuilder> param = (TimedValue<QueryBuilder>) args;
        insertEvent(AppUtils3.buildContentUri(TeemoContext.getInstance().appContext, "create"), param);
    }

    public final void insertEvent(String authority, TimedValue<QueryBuilder> param) {
        // The process id keeps keys apart across processes that share a requestType: pid 1234 and
        // requestType 7 give "1234:7".
        String key = Process.myPid() + ":" + param.value.requestType;
        Uri task = Uri.parse(authority)
                .buildUpon()
                .appendQueryParameter("key", key)
                .build();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", param.value.source);
        contentValues.put("time", Long.valueOf(param.wallTime));
        contentValues.put("intent", param.value.query);
        contentValues.put("fullname", param.value.label);
        Uri load = null;
        // Any exception from the resolver is caught here, so a provider failure never reaches the
        // lifecycle callback.
        try {
            load = TeemoContext.getInstance().appContext.getContentResolver().insert(task, contentValues);
        } catch (Throwable e) {
            TeemoLog.error("ActivityTask", "" + e);
        }
        // load stays null both when insert threw and when the provider returned null, so both
        // cases log this message.
        if (load == null) {
            TeemoLog.error("ActivityTask", "OptionTask failed:" + authority);
        }
    }
}
