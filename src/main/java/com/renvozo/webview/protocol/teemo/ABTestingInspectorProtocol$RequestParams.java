/*
 * Holds the JSON parameters of an A/B testing inspection request: a list of testing codes and a
 * dry-run flag.
 */
package com.renvozo.webview.protocol.teemo;

import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.utils.UnProguard;

public final class ABTestingInspectorProtocol$RequestParams implements UnProguard {

    /**
     * Testing codes
     */
    @SerializedName("codes")
    private int[] codes;
    /**
     * Is dryRun
     */
    @SerializedName("dryrun")
    private boolean dryRun;

    public final int[] getCodes() {
        return codes;
    }

    /**
     * Backed by the all-lowercase JSON key "dryrun", and false when that key is absent.
     */
    public final boolean getDryRun() {
        return dryRun;
    }

    public final void setCodes(int[] codes) {
        this.codes = codes;
    }

    public final void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }
}
