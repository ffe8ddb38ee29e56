package com.renvozo.mqtt.model.type;

import com.renvozo.mqtt.model.Message;

import java.util.LinkedList;
import java.util.List;

/**
 * Payload of an unread packet, the answer to a pull: the messages of the pulled range, whether
 * more are left, and the conversation's unread count.
 */
public class UnreadMessageList extends BaseTypeMessage {
    private final boolean hasMore;
    private final int unreadCount;
    private final LinkedList<Message> msgMapList;

    public UnreadMessageList(boolean hasMore, int unreadCount, List<Message> messages) {
        this.hasMore = hasMore;
        this.unreadCount = unreadCount;
        this.msgMapList = messages == null ? null : new LinkedList<>(messages);
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public LinkedList<Message> getMsgMapList() {
        return msgMapList;
    }

    @Override
    public String toString() {
        return "UnreadMessageList{hasMore=" + hasMore + ", unreadCount=" + unreadCount + ", msgMapList=" + msgMapList + '}';
    }
}
