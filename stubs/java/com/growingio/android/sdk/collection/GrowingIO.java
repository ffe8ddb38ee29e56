// Stand-in for the GrowingIO analytics client (vds-android-agent, not served): no data is sent.
package com.growingio.android.sdk.collection;

import android.app.Activity;

public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public GrowingIO clearUserId() {
        return this;
    }

    public GrowingIO setUserId(String userId) {
        return this;
    }

    public GrowingIO setAppVariable(String key, String value) {
        return this;
    }

    public GrowingIO setPageName(Activity activity, String name) {
        return this;
    }

    /** Custom user variables 1-3 (the tracking agent only records them here). */
    public GrowingIO setCS1(String key, String value) {
        return setAppVariable(key, value);
    }

    public GrowingIO setCS2(String key, String value) {
        return setAppVariable(key, value);
    }

    public GrowingIO setCS3(String key, String value) {
        return setAppVariable(key, value);
    }
}
