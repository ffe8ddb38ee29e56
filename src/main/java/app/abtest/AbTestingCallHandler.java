/*
 * Serves AB-testing requests that arrive as named method calls with Bundle arguments and answers
 * them from the agent held by ABTestingManager. registerHandlers adds this one object to the
 * context's extraProviders map under six method names. provideExtras then maps the name to a case
 * number and unpacks the argument keys that ProviderAgent writes. It calls the agent and packs the
 * answer under result keys that ProviderAgent reads. When the agent is null, each case logs a
 * warning and returns a neutral value instead of failing.
 */
package app.abtest;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.log.TeemoLog;
import app.context.TeemoContext;

public class AbTestingCallHandler implements TeemoContext.ExtraProvider {
    public AbTestingCallHandler() {
    }

    /**
     * The handler has to be registered under each name before provideExtras receives calls for
     * that name. Registering again replaces the earlier map entries.
     */
    public void registerHandlers(@NonNull TeemoContext context) {
        context.extraProviders.put("absdk_getAbInfo", this);
        context.extraProviders.put("absdk_enterResult", this);
        context.extraProviders.put("absdk_setIsInABTesting", this);
        context.extraProviders.put("absdk_clearABTestingCode", this);
        context.extraProviders.put("absdk_isInABTesting", this);
        context.extraProviders.put("absdk_getLastRTime", this);
    }

    @Override
    public Bundle provideExtras(TeemoContext context, @NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        char methodCase;
        // The case numbers exist only to pick a branch below. They do not follow the registration
        // order.
        switch (method) {
            case "absdk_enterResult":
                methodCase = 1;
                break;
            case "absdk_getAbInfo":
                methodCase = 0;
                break;
            case "absdk_setIsInABTesting":
                methodCase = 2;
                break;
            case "absdk_clearABTestingCode":
                methodCase = 3;
                break;
            case "absdk_isInABTesting":
                methodCase = 4;
                break;
            case "absdk_getLastRTime":
                methodCase = 5;
                break;
            default:
                // Any name that is not listed falls through every branch and returns null.
                methodCase = 65535;
                break;
        }
        if (methodCase == 0) {
            // The getAbInfo, enterResult, setIsInABTesting and isInABTesting cases need extras and
            // return null without them. The clear and last-refresh-time cases ignore extras.
            if (extras == null) {
                return null;
            }
            boolean excludePublicCodes = extras.getBoolean(ProviderAgent.KEY_EXC_PUB_CODES);
            boolean isTouch = extras.getBoolean(ProviderAgent.KEY_TOUCH);
            int type = extras.getInt(ProviderAgent.KEY_EXPRI_TYPE);
            Bundle result = new Bundle();
            result.putString("RESULT_KEY_ABINFO", ABTestingManager.getAbInfo(context.appContext, excludePublicCodes, isTouch, type));
            return result;
        } else if (methodCase == 1) {
            if (extras == null) {
                return null;
            }
            int[] allCodesInOneTesting = extras.getIntArray("EXTRA_KEY_ALL_CODES_IN_ONE_TEST");
            int defaultCode = extras.getInt("EXTRA_KEY_DEFAULT_CODE");
            boolean dryRun = extras.getBoolean("EXTRA_KEY_DRY_RUN");
            Bundle result = new Bundle();
            Context cxt = context.appContext;
            AbTestingAgent agent = ABTestingManager.getAgent();
            // Without an agent, the caller gets back its own defaultCode as the entered code.
            int enteredCode = defaultCode;
            if (agent == null) {
                TeemoLog.warn("ABTestingManager", "null agent!");
            } else {
                enteredCode = agent.enterCode(cxt, allCodesInOneTesting, defaultCode, dryRun);
            }
            result.putInt("RESULT_KEY_ENTERED_CODE", enteredCode);
            return result;
        } else if (methodCase == 2) {
            if (extras == null) {
                return null;
            }
            int[] codes = extras.getIntArray("E_K_CODES_INS_K");
            boolean[] ins = extras.getBooleanArray("E_K_CODES_INS_V");
            int codeType = extras.getInt("E_K_CODES_TYPE");
            // Returns null on missing arrays, an empty code list or mismatched lengths. For
            // example, 3 codes with 2 flags is rejected before anything is stored.
            if (codes == null || ins == null || codes.length <= 0 || codes.length != ins.length) {
                return null;
            }
            // If a code appears twice, the later flag replaces the earlier one in the sparse
            // array.
            SparseBooleanArray codesAndIns = new SparseBooleanArray(codes.length * 2);
            for (int i = 0; i < codes.length; i++) {
                codesAndIns.put(codes[i], ins[i]);
            }
            Context cxt = context.appContext;
            AbTestingAgent agent = ABTestingManager.getAgent();
            if (agent == null) {
                TeemoLog.warn("ABTestingManager", "null agent!");
            } else {
                agent.setCodesInTestingWithType(cxt, codesAndIns, codeType);
            }
            // Returns an empty Bundle rather than null, so the caller can tell the request was
            // handled even though no values come back.
            return new Bundle();
        } else if (methodCase == 3) {
            Context cxt = context.appContext;
            AbTestingAgent agent = ABTestingManager.getAgent();
            if (agent == null) {
                TeemoLog.warn("ABTestingManager", "null agent!");
            } else {
                agent.clearCodes(cxt);
            }
            return new Bundle();
        } else if (methodCase != 4) {
            if (methodCase != 5) {
                return null;
            }
            Bundle result = new Bundle();
            Context cxt = context.appContext;
            AbTestingAgent agent = ABTestingManager.getAgent();
            long lastRefreshTime;
            if (agent == null) {
                TeemoLog.warn("ABTestingManager", "null agent!");
                // Zero stands for "no refresh time" when there is no agent. ProviderAgent uses the
                // same default.
                lastRefreshTime = 0L;
            } else {
                lastRefreshTime = agent.getLastRefreshTime(cxt);
            }
            result.putLong("RESULT_KEY_RESULT", lastRefreshTime);
            return result;
        } else if (extras == null) {
            return null;
        } else {
            int code = extras.getInt("E_K_code");
            boolean dryRun = extras.getBoolean("EXTRA_KEY_DRY_RUN");
            Bundle result = new Bundle();
            Context cxt = context.appContext;
            AbTestingAgent agent = ABTestingManager.getAgent();
            // Without an agent, the code is reported as not in testing.
            boolean in = false;
            if (agent == null) {
                TeemoLog.warn("ABTestingManager", "null agent!");
            } else {
                in = agent.isInTesting(cxt, code, dryRun);
            }
            result.putBoolean("RESULT_KEY_RESULT", in);
            return result;
        }
    }
}
