package com.renvozo.webview.protocol.teemo;

import c.l.c.z.b_2;

import com.renvozo.webview.utils.UnProguard;

public final class ABTestingInspectorProtocol$RequestParams implements UnProguard {

    /**
     * Testing codes
     */
    @b_2("codes")
    private int[] codes;
    /**
     * Is dryRun
     */
    @b_2("dryrun")
    private boolean dryRun;

    public final int[] getCodes() {
        return codes;
    }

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
