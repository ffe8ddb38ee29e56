/*
 * Watches connectivity broadcasts and asks ABTestingManager to refresh A/B codes when the network
 * comes up. The static lastConnected keeps the previous state, so after the first broadcast only a
 * change from disconnected to connected triggers work.
 */
package abtesting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.abtest.ABTestingManager;
import analytics.log.TeemoLog;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Null until the first usable connectivity broadcast; as a static field it is shared by every
     * receiver instance.
     */
    @Nullable
    public static Boolean lastConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == context || null == intent || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case "android.net.conn.CONNECTIVITY_CHANGE":
                NetworkInfo info = intent.getParcelableExtra("networkInfo");
                // Without a networkInfo extra the state is unknown, so lastConnected keeps its old
                // value.
                if (info == null) {
                    TeemoLog.warn("ABTestingBroadcast", "onReceive: CONNECTIVITY_ACTION networkInfo:" + info);
                    return;
                }
                boolean connected = info.isConnected();
                TeemoLog.debug(
                    "ABTestingBroadcast", "onReceive: CONNECTIVITY_ACTION connection:" + connected);

                // The first broadcast only seeds the state, refreshing if already connected; this
                // path does not call MemoryMonitor.refreshOnNetwork.
                if (lastConnected == null) {
                    lastConnected = connected;
                    if (connected) {
                        TeemoLog.debug("ABTestingBroadcast", "requestABTestingCode on network available");
                        ABTestingManager.refresh(context, false);
                    }
                    return;
                }

                // Work runs only on false to true; true to true, or a drop to false, just records
                // the new state.
                if (connected && !lastConnected) {
                    TeemoLog.debug("ABTestingBroadcast", "requestABTestingCode on network available");
                    ABTestingManager.refresh(context, false);
                    MemoryMonitor.refreshOnNetwork(context, null);
                }

                lastConnected = connected;
                break;
        }
    }

}
