/*
 * Reports whether the active network is connected, answering true when no package context is set
 * or when the query throws, and false only when there is no active connected network.
 */
package c.v.n.l.a.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.pay.CommonUtils;

public class NetworkUtils2 {

    public static boolean isNetworkAvailable() {
        Context context = CommonUtils.packageContext;
        if (context == null) {
            return true;
        }
        boolean result = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
