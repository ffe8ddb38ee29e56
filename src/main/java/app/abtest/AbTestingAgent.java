/*
 * Defines the AB-testing operations the manager forwards to: entering a code, querying and setting
 * test membership, clearing codes, reading info and last refresh time, and sub-process hooks.
 * Every operation takes a Context.
 */
package app.abtest;

import android.content.Context;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;

public abstract class AbTestingAgent {
    public abstract void clearCodes(Context context);

    public abstract int enterCode(Context context, int[] allCodesInOneTesting, int defaultCode, boolean dryRun);

    public abstract String getAbInfo(Context context, boolean excludePublicCodes, boolean isTouch, int targetIndex);

    public abstract long getLastRefreshTime(Context context);

    public abstract boolean isInTesting(Context context, int code, boolean dryRun);

    public abstract void onEnterSubProcess(@NonNull ABTestingManager.Options options);

    public abstract boolean refreshInSubProcess(Context context, boolean isTouch, int accountNotSynced, boolean dryRun);

    public abstract void setCodesInTesting(Context context, SparseBooleanArray codesAndIns);

    public abstract void setCodesInTestingWithType(Context context, SparseBooleanArray codesAndIns, int codeType);

    public AbTestingAgent() {
    }
}
