/*
 * Polls once per second on the analytics thread until the C_GID privacy control and the network
 * switcher both allow it. It then starts an ExitInfoTask on a background thread, passing this
 * object and the app context. Receiving a string result is what schedules the first run.
 * formatMegabytes renders a kilobyte count with fewer decimals as the value grows.
 */
package analytics.event;

import android.content.Context;

import androidx.annotation.RestrictTo;

import app.misc.util.ThreadUtils;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;

import analytics.log.TeemoLog;
import analytics.thread.AnalyticsThread;
import app.context.TeemoContext;
import app.observer.StringResultCallback;
import app.observer.TimedValue;

import java.util.Locale;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PermissionRetryTask implements StringResultCallback, Runnable {

    public final boolean retryOnFail;

    public final boolean verbose;

    @Override
    public void onResult(TimedValue<String> result) {
        // The result's value is ignored, since it only triggers a run one second later.
        AnalyticsThread.INSTANCE.postTaskDelayed(this, 1000L);
    }

    @Override
    public void run() {
        TeemoContext teemoContext = TeemoContext.getInstance();
        if (teemoContext == null) {
            // Returning here does not re-post, so polling stops for good.
            TeemoLog.debug("PER", "tc is null");
            return;
        }
        if (teemoContext.isPrivacyAllowed(PrivacyControl.C_GID) && teemoContext.isSwitcherOn(Switcher.NETWORK)) {
            Context c = teemoContext.appContext;
            if (c == null) {
                TeemoLog.debug("PER", "c is null");
                return;
            }
            ThreadUtils.runOnBackground(new ExitInfoTask(this, c, teemoContext));
        } else {
            // The task re-posts itself with no retry limit, so it keeps checking each second until
            // both conditions hold.
            AnalyticsThread.INSTANCE.postTaskDelayed(this, 1000L);
        }
    }

    /**
     * Divides by 1024 and picks the precision by size: 512 gives "0.500MB", 5120 gives "5.00MB",
     * 51200 gives "50.0MB" and 204800 gives "200.0MB". Locale.US keeps the decimal point a dot.
     */
    public final String formatMegabytes(long kilobytes) {
        String format;
        StringBuilder sb = new StringBuilder(64);
        float megabytes = ((float) kilobytes) / 1024.0f;
        if (megabytes < 1.0f) {
            format = String.format(Locale.US, "%.3f", megabytes);
        } else if (megabytes < 10.0f) {
            format = String.format(Locale.US, "%.2f", megabytes);
        } else if (megabytes < 100.0f) {
            format = String.format(Locale.US, "%.1f", megabytes);
        } else {
            format = String.format(Locale.US, "%.1f", megabytes);
        }
        return sb.append(format).append("MB").toString();
    }

    public PermissionRetryTask(boolean retryOnFail, boolean verbose) {
        this.retryOnFail = retryOnFail;
        this.verbose = verbose;
    }
}
