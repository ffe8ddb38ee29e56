/*
 * Tracks the current analytics session from broadcasts. A start broadcast stores its session id in
 * CommonUtils.cachedString, and any other action clears it. A missing or empty id only logs a
 * warning, so a start broadcast without one still stores that empty or null value.
 */
package app.data.assembler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.log2.Logger2;
import app.pay.CommonUtils;
import app.tracking.log.TrackLogger;

public final class SessionReceiver extends BroadcastReceiver {
    private static final String TRACKER_TAG = "[DataFinder]-";
    private static final String TAG = "DFSR";

    public final String startAction;
    public final String endAction;
    public final String extraKey;

    /**
     * The action names and the extra key are fixed here and must match what the sender broadcasts.
     */
    public SessionReceiver() {
        startAction = "com.renvozo.library.analytics.ACTION_SESSION_START";
        endAction = "com.renvozo.library.analytics.ACTION_SESSION_END";
        extraKey = "EXTRA_SESSION_ID";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        String session = intent.getStringExtra(extraKey);
        if (TextUtils.isEmpty(session)) {
            final String logMessage = action + " sess is null!";
            if (5 >= TrackLogger.logLevel) {
                Logger2.printWarn(TRACKER_TAG, TAG, logMessage);
            }
        }
        if (startAction.equals(action)) {
            CommonUtils.cachedString = session;
        } else {
            CommonUtils.cachedString = null;
        }
    }
}
