/*
 * Enumerates network states: error, mobile data or Wi-Fi.
 */
package com.renvozo.mtxx.core.util;

public enum NetworkChangedReceiver$NetworkStatusEnum {
    ERROR,
    MOBILE,
    WIFI;
}
