/*
 * Watches connectivity broadcasts and tells FileUploadHelper when the mobile network's connected
 * state flips, so Wi-Fi-only uploads can be stopped. initial registers one receiver per process
 * and seeds FileUploadHelper's state; onReceive then compares each broadcast against the last
 * state it reported.
 */
package com.renvozo.library.optimus.apm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.RestrictTo;

import com.renvozo.library.optimus.apm.utils.ApmLogger;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ConnectStateReceiver extends BroadcastReceiver {
    private String TAG = ConnectStateReceiver.class.getName();
    /**
     * Static and checked under the class lock, so repeated initial calls register only the first
     * receiver.
     */
    private static boolean hasStartBrocast = false;
    /**
     * Last mobile state passed on; starting at false means the first broadcast reports only if
     * mobile is already connected.
     */
    private static boolean canMobile = false;

    public static synchronized void initial(Context context) {
        if (!hasStartBrocast) {
            hasStartBrocast = true;
            IntentFilter filter = new IntentFilter();
            //网络变化
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            //WIFI连接状态变化
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            ConnectStateReceiver receiver = new ConnectStateReceiver();
            context.registerReceiver(receiver, filter);

            FileUploadHelper.initNetState(context);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Without ACCESS_NETWORK_STATE the broadcast is ignored and no state changes.
            if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            final String action = intent.getAction();
            if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && !action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                return;
            }

            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean canMobileNow = (mobInfo != null ? mobInfo.isConnected() : false);
            // Forwarding only on a change keeps repeated broadcasts from re-running
            // FileUploadHelper's cancel pass.
            if (canMobileNow != canMobile) {
                canMobile = canMobileNow;
                FileUploadHelper.onNetStateChange(canMobileNow);
            }
        } catch (Exception e) {
            // Any failure while reading network state is logged and the broadcast is dropped.
            ApmLogger.e("onReceive error.", e);
        }
    }
}
