/*
 * Returns whether a network is active; when none is, it shows the network-error toast and returns
 * false.
 */
package com.milera.community.util;

import com.milera.androidxx.util.NetworkUtil;

public class NetworkCheckOrTip {

    public static boolean checkNetworkOrTip() {
        if (!NetworkUtil.hasActiveNetwork()) {
            SimpleToastUtil.showNetworkError();
            return false;
        }
        return true;
    }

}
