/*
 * Receives message-level results: receipts, loaded message batches, history pages, per-message
 * send outcomes and connection changes. MessageDispatcher calls onMessageSend on the main thread.
 */
package app.mqtt.listener;

import androidx.annotation.Nullable;

import im.message.NotifyMessage;
import im.message.NotifyPacket;
import im.message.PublishMessage;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public interface MessageListener {
    void onReceiptReceived(@Nullable String clientId, @Nullable NotifyMessage notifyMessage);
    void onMessagesLoaded(@Nullable String clientId, @Nullable LinkedHashMap<String, NotifyPacket> messages, LinkedList<NotifyPacket> hasReadMessages, boolean hasMore, int loadState);
    void onHistoryLoaded(@Nullable String clientId, int code, boolean ascOrder, LinkedList<NotifyMessage> history);
    /**
     * code and errorMessage carry the failure details when success is false. By then, preMessageId
     * from the server reply may have been set on publishMessage.
     */
    void onMessageSend(@Nullable String clientId, @Nullable String messageId, boolean success, PublishMessage publishMessage, int code, String errorMessage);
    void onConnectionChanged(boolean statusChanged, @Nullable String debugInfo, boolean clientDisconnect);
}
