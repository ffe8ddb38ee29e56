/*
 * Receives a broadcast and parses the JSON string in its T_GID_INFO_CHANGED_EVENT extra into a
 * GidInfo through AppUtils3.parseJson.
 */
package logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.library.analytics.gid.GidInfo;
import app.misc.util.AppUtils3;

public class GidInfoChangedReceiver extends BroadcastReceiver {
    public GidInfoChangedReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getStringExtra returns null when the extra is absent, and that null is passed on to
        // parseJson as is.
        GidInfo json = AppUtils3.parseJson(intent.getStringExtra("T_GID_INFO_CHANGED_EVENT"), GidInfo.class);
    }
}
