/*
 * Turns two broadcast actions into A/B testing work. A request action refreshes the testing codes,
 * either as a forced refresh through the agent or as a normal one through the manager. A get
 * action hands the current codes off on a background thread through ConfigSaveTask.
 */
package abtesting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.abtest.ABTestingManager;
import app.abtest.AbTestingAgent;
import app.misc.util.ThreadUtils;
import analytics.log.TeemoLog;

public class ABTestingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context or intent, or an intent with no action, is dropped here, so the switch
        // never sees a null string; actions other than the two cases below do nothing.
        if (null == context || null == intent || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case "com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE":
                TeemoLog.debug("ABTestingBroadcast", "onReceive: ACTION_REQUEST_ABTESTING_CODE");
                boolean forceRequest = intent.getBooleanExtra("REQUEST_PARAM_FORCE", false);
                // Only a true REQUEST_PARAM_FORCE extra goes to the agent; a missing extra
                // defaults to false and takes the ordinary manager refresh.
                if (forceRequest) {
                    AbTestingAgent agent = ABTestingManager.getAgent();
                    if (agent == null) {
                        TeemoLog.warn("ABTestingManager", "null agent!");
                        return;
                    }
                    agent.refreshInSubProcess(context.getApplicationContext(), false, 1, true);
                } else {
                    ABTestingManager.refresh(context, false);
                }
                break;
            case "com.renvozo.library.abtesting.ACTION_GET_ABTESTING_CODE":
                TeemoLog.debug("ABTestingBroadcast", "onReceive: ACTION_GET_ABTESTING_CODE");
                ThreadUtils.runOnBackground(new ConfigSaveTask(context));
                break;
        }
    }

}
