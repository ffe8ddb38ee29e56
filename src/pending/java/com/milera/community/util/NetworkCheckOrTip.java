package com.milera.community.util;

import com.milera.inkstone.util.NetUtil;

public class NetworkCheckOrTip {

    /**
     * Returns false and shows the network error toast when no network is active.
     */
    public static boolean checkNetworkOrTip() {
        if (!NetUtil.hasActiveNetwork()) {
            SimpleToastUtil.showNetworkError();
            return false;
        }
        return true;
    }

}
