/*
 * Holds two strings, cia_version and crash_reson, both starting empty, with a plain getter and
 * setter for each. @Keep keeps these member names from being changed by code shrinking.
 */
package com.renvozo.library.appcia.crash.bean;

import androidx.annotation.Keep;

@Keep
public final class MTCIACrashBean {
    private String cia_version = "";
    private String crash_reson = "";

    public final String getCia_version() {
        return this.cia_version;
    }

    public final void setCia_version(String cia_version) {
        this.cia_version = cia_version;
    }

    public final String getCrash_reson() {
        return this.crash_reson;
    }

    public final void setCrash_reson(String crash_reson) {
        this.crash_reson = crash_reson;
    }
}
