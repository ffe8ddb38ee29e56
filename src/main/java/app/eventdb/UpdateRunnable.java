/*
 * Applies a batch of global-param values through the global-params URI on whichever thread runs
 * it, passing the persistent flag as the selection string.
 */
package app.eventdb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import analytics.log.TeemoLog;

public final class UpdateRunnable implements Runnable {
    public final ContentValues values;
    public final boolean persistent;
    public final Context context;

    @Override
    public final void run() {
        Context context = this.context;
        ContentValues values = this.values;
        boolean persistent = this.persistent;
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = EventStore.getGlobalParamsUri(context);
            // The flag travels as "true" or "false", the same form the query in loadGlobalParams
            // uses.
            int updates = resolver.update(uri, values,
                                          String.valueOf(persistent), null);
            // Only a non-persistent update that changed at least one row triggers flushQueue,
            // which refreshes the params on the analytics thread.
            if (!persistent && updates > 0) {
                EventStore.flushQueue();
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, so whoever posted this task never sees a failed
            // update.
            TeemoLog.errorFormat("EventStoreManager", "", e);
        }
    }

    public UpdateRunnable(Context context, ContentValues contentValues,
                          boolean persistent) {
        this.context = context;
        this.values = contentValues;
        this.persistent = persistent;
    }
}
