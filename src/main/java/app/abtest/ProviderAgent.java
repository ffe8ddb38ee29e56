/*
 * Implements the agent by sending each operation as a ContentResolver.call to the app's own
 * ".analytics.EventDbProvider" authority, so the work happens in the process that hosts that
 * provider. Each method checks for a null context, packs its arguments under the keys
 * AbTestingCallHandler reads, and sends them through callProvider. It then reads the reply with a
 * default that also covers a null reply. The sub-process hooks only log here: refreshInSubProcess
 * always returns false, and onEnterSubProcess does nothing else.
 */
package app.abtest;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;

import analytics.log.TeemoLog;
import analytics.thread.AnalyticsThread;

public class ProviderAgent extends AbTestingAgent {
    /**
     * Package-private so that AbTestingCallHandler reads the same key strings this class writes.
     */
    static final String KEY_EXC_PUB_CODES = "E_K_EXC_PUB_CODES";
    static final String KEY_EXPRI_TYPE = "E_K_EXPRI_TYPE";
    static final String KEY_TOUCH = "E_K_TOUCH";

    public ProviderAgent() {
    }

    @Override
    public void onEnterSubProcess(@NonNull ABTestingManager.Options param) {
        TeemoLog.debug("c", "Enter sub process");
    }

    @Override
    public long getLastRefreshTime(Context ctx) {
        if (ctx == null) {
            TeemoLog.error("c", "Context is null!");
            return 0;
        }
        // This call sends no arguments; the handler's last-refresh case does not read extras.
        Bundle bundle = callProvider(ctx, "absdk_getLastRTime", null);
        if (bundle != null) {
            return bundle.getLong("RESULT_KEY_RESULT", 0);
        }
        return 0;
    }

    @Override
    public boolean refreshInSubProcess(Context ctx, boolean isTouch, int accountNotSynced, boolean dryRun) {
        TeemoLog.debug("c", "Sub process not supported!");
        return false;
    }

    @Override
    public boolean isInTesting(Context ctx, int code, boolean dryRun) {
        if (ctx == null) {
            TeemoLog.error("c", "Context is null!");
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("E_K_code", code);
        bundle.putBoolean("EXTRA_KEY_DRY_RUN", dryRun);
        Bundle reply = callProvider(ctx, "absdk_isInABTesting", bundle);
        if (reply != null) {
            return reply.getBoolean("RESULT_KEY_RESULT", false);
        }
        return false;
    }

    @Override
    public int enterCode(Context ctx, int[] allCodesInOneTesting, int defaultCode, boolean dryRun) {
        if (ctx == null) {
            TeemoLog.error("c", "Context is null!");
            // Every failure path gives back the caller's defaultCode, matching what the handler
            // returns when it has no agent.
            return defaultCode;
        }
        Bundle bundle = new Bundle();
        bundle.putIntArray("EXTRA_KEY_ALL_CODES_IN_ONE_TEST", allCodesInOneTesting);
        bundle.putInt("EXTRA_KEY_DEFAULT_CODE", defaultCode);
        bundle.putBoolean("EXTRA_KEY_DRY_RUN", dryRun);
        Bundle reply = callProvider(ctx, "absdk_enterResult", bundle);
        if (reply != null) {
            return reply.getInt("RESULT_KEY_ENTERED_CODE", defaultCode);
        }
        return defaultCode;
    }

    @Override
    public String getAbInfo(Context ctx, boolean excludePublicCodes, boolean isTouch, int targetIndex) {
        if (ctx == null) {
            TeemoLog.error("c", "Context is null!");
            return "";
        }
        Bundle args = new Bundle();
        args.putBoolean("E_K_EXC_PUB_CODES", excludePublicCodes);
        args.putBoolean("E_K_TOUCH", isTouch);
        args.putInt("E_K_EXPRI_TYPE", targetIndex);
        Bundle bundle = callProvider(ctx, "absdk_getAbInfo", args);
        if (bundle != null) {
            return bundle.getString("RESULT_KEY_ABINFO", "");
        }
        return "";
    }

    @Override
    public void clearCodes(Context cxt) {
        if (cxt == null) {
            TeemoLog.error("c", "Context is null!");
            return;
        }
        // The provider call runs as a task on AnalyticsThread instead of the calling thread, so
        // clearCodes returns before the clear happens and reports no result.
        AnalyticsThread.INSTANCE.postTask(new Runnable() {
            @Override
            public void run() {
                callProvider(cxt, "absdk_clearABTestingCode", null);
            }
        });
    }

    @Override
    public void setCodesInTesting(Context ctx, SparseBooleanArray codesAndIns) {
        // Code type 3 is used as the default type for callers that do not choose one.
        setCodesInTestingWithType(ctx, codesAndIns, 3);
    }

    @Override
    public void setCodesInTestingWithType(Context cxt, SparseBooleanArray codesAndIns, int codeType) {
        if (cxt == null) {
            TeemoLog.error("c", "Context is null!");
        } else if (codesAndIns == null || codesAndIns.size() <= 0) {
            TeemoLog.error("c", "codesAndIns is null or empty!");
        } else {
            // Splits the sparse array into two parallel arrays in index order, which is ascending
            // key order. The handler rebuilds the pairs from these arrays and requires both
            // lengths to match.
            int[] codes = new int[codesAndIns.size()];
            boolean[] ins = new boolean[codesAndIns.size()];
            for (int i = 0; i < codesAndIns.size(); i++) {
                codes[i] = codesAndIns.keyAt(i);
                ins[i] = codesAndIns.valueAt(i);
            }
            Bundle args = new Bundle();
            args.putIntArray("E_K_CODES_INS_K", codes);
            args.putBooleanArray("E_K_CODES_INS_V", ins);
            args.putInt("E_K_CODES_TYPE", codeType);
            try {
                callProvider(cxt, "absdk_setIsInABTesting", args);
            } catch (Throwable t) {
                TeemoLog.error("c", "" + t);
            }
        }
    }

    /**
     * Returns the provider's reply, or null if the call throws; the exception is only logged.
     * Callers turn null into their default value.
     */
    public final Bundle callProvider(Context cxt, String method, Bundle args) {
        Bundle ret = null;
        try {
            ContentResolver resolver = cxt.getContentResolver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ret = resolver.call(cxt.getPackageName() + ".analytics.EventDbProvider", method, (String) null, args);
            } else {
                ret = resolver.call(Uri.parse("content://" + cxt.getPackageName() + ".analytics.EventDbProvider"), method, (String) null, args);
            }
        } catch (Exception e) {
            TeemoLog.error("c", "" + e);
        }
        return ret;
    }
}
