// Stand-in for Huawei HMS Push (not served): a message HMS Core delivers, read from the extras
// that HmsMessageService received; it has a notification part when "title" or "body" is given.
package com.huawei.hms.push;

import android.os.Bundle;

public class RemoteMessage {

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getCollapseKey() {
        return extras.getString("collapseKey");
    }

    public String getData() {
        return extras.getString("data");
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public String getTo() {
        return extras.getString("to");
    }

    public String getMessageId() {
        return extras.getString("messageId");
    }

    public int getOriginalUrgency() {
        return extras.getInt("originalUrgency");
    }

    public int getUrgency() {
        return extras.getInt("urgency");
    }

    public long getSentTime() {
        return extras.getLong("sentTime");
    }

    public String getMessageType() {
        return extras.getString("messageType");
    }

    public int getTtl() {
        return extras.getInt("ttl");
    }

    public Notification getNotification() {
        return extras.containsKey("title") || extras.containsKey("body") ? new Notification() : null;
    }

    public class Notification {
        public String getTitle() {
            return extras.getString("title");
        }

        public String getBody() {
            return extras.getString("body");
        }
    }
}
