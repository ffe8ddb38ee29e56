/*
 * Runnable that acts only when the context singleton is missing or not yet initialized. It then
 * builds user data through a config factory and hands that data, its values array and the context
 * to a LaunchReportTask on a background thread.
 */
package app.report.launch;

import android.content.Context;

import analytics.log.TeemoLog;
import app.context.TeemoContext;
import app.misc.util.ThreadUtils;
import com.teemo.setup.TeemoConfigFactory;
import device.oaid.UserData;

/**
 * Creates the Teemo config and schedules the launch report when Teemo is not initialized yet.
 */
public final class LaunchCollector implements Runnable {

    private static final String TAG = "LaunchCollector";

    public final Context context;

    public LaunchCollector(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        final Context context = this.context;

        // Nothing to do when Teemo is already initialized
        TeemoContext teemoContext = TeemoContext.getInstance();
        if (teemoContext != null && teemoContext.isInitialized()) {
            TeemoLog.debug(TAG, "not n r");
            return;
        }
        TeemoLog.debug(TAG, "n r");
        UserData userData;
        // Any Throwable from creation, errors included, is logged and treated as no data, so the
        // run ends without scheduling a report.
        try {
            userData = new TeemoConfigFactory().create();
        } catch (Throwable e) {
            TeemoLog.error(TAG, "n f c," + e);
            userData = null;
        }

        // A factory returning null also skips the report without logging anything further.
        if (userData != null) {
            String[] values = userData.values;
            ThreadUtils.runOnBackground(new LaunchReportTask(values, context, userData));
        }
    }
}
