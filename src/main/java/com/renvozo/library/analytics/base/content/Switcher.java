/*
 * Enum of reporting switches, each pairing a name with a fixed pelviBexOnly flag: true for
 * LOCATION, WIFI and APP_LIST, false for NETWORK.
 */
package com.renvozo.library.analytics.base.content;

/**
 * 上报选项开关
 */
public enum Switcher {

    NETWORK("NETWORK", false),
    LOCATION("LOCATION", true),
    WIFI("WIFI", true),
    APP_LIST("APP_LIST", true),
    ;

    private final String name;
    private final boolean pelviBexOnly;


    Switcher(String name, boolean pelviBexOnly) {
        this.name = name;
        this.pelviBexOnly = pelviBexOnly;
    }

    public String getName() {
        return name;
    }

    public boolean isPelviBexOnly() {
        return pelviBexOnly;
    }
}
