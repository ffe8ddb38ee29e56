/*
 * Answers questions about the device's default network through the ConnectivityManager of the
 * shared context.
 */
package com.milera.androidxx.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.core.net.ConnectivityManagerCompat;

public class NetworkUtil {

    public static boolean isActiveNetworkMetered() {
        ConnectivityManager cm = (ConnectivityManager) ContextUtil.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // ConnectivityManagerCompat picks the metered check that suits the API level.
        return ConnectivityManagerCompat.isActiveNetworkMetered(cm);
    }

    public static boolean hasConnectedActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) ContextUtil.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * True when the default network is connected, under the name the inkstone callers use.
     */
    public static boolean hasActiveNetwork() {
        return hasConnectedActiveNetwork();
    }

}
