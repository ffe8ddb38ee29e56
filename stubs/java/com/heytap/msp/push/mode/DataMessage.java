// Stand-in for the OPPO (Heytap) push SDK (not served): a pass-through message the OPPO push
// service hands the app's data message service (its "content" extra).
package com.heytap.msp.push.mode;

public class DataMessage {

    private final String content;

    public DataMessage(String content) {
        this.content = content;
    }
}
