// Stand-in for the vivo push SDK (not served): a notification the vivo push service shows or
// hands over: its skip content (the app's payload) and its parameters.
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {

    private final String skipContent;
    private final HashMap<String, String> params;

    public UPSNotificationMessage(String skipContent, Map<String, String> params) {
        this.skipContent = skipContent;
        this.params = new HashMap<>(params);
    }

    public String getSkipContent() {
        return skipContent;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
