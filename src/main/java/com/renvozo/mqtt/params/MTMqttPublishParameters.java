/*
 * Holds everything for one publish call: the topic, raw payload, QoS and retained flag, plus
 * sender, receiver and session identifiers, read markers, message and event types, cookies and a
 * list of FetchSessionMessage entries. Callers fill the public fields directly, and toString gives
 * a readable dump.
 */
package com.renvozo.mqtt.params;

import androidx.annotation.Keep;

import com.renvozo.mqtt.msg.FetchSessionMessage;

import java.util.Arrays;
import java.util.LinkedList;

@Keep
public class MTMqttPublishParameters extends BaseMqttParameters {
    public String topicName;
    public byte[] payload;
    public String senderId;
    public String receiverId;
    public String sessionId;
    public int qos;
    public int retained;
    public String maxReadedId;
    public long createAt;
    public int sessionType;
    public int messageType;
    public int normalMessageType;
    public int eventMessageType;
    public String packageId;
    public byte[] cookies;
    public String messageId;
    public String readedUid;
    public String signalId;
    public String preMessageId;
    /**
     * Left out of toString, so logged output never shows these entries; stays null unless a caller
     * assigns a list.
     */
    public LinkedList<FetchSessionMessage> pullInfoList;
    public String maxMessageId;
    /**
     * The other numeric fields start at 0, but token starts at -1 until a caller sets it.
     */
    public int token = -1;

    /**
     * Payload and cookies are printed byte by byte through Arrays.toString, so the string grows
     * with payload size and shows null for an unset array.
     */
    @Override
    public String toString() {
        return "MTMqttPublishParameters{" +
                "topicName='" + topicName + '\'' +
                ", payload=" + Arrays.toString(payload) +
                ", senderId='" + senderId + '\'' +
                ", receiverId='" + receiverId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", qos=" + qos +
                ", retained=" + retained +
                ", maxReadedId='" + maxReadedId + '\'' +
                ", createAt=" + createAt +
                ", sessionType=" + sessionType +
                ", messageType=" + messageType +
                ", normalMessageType=" + normalMessageType +
                ", eventMessageType=" + eventMessageType +
                ", packageId='" + packageId + '\'' +
                ", cookies=" + Arrays.toString(cookies) +
                ", messageId=" + messageId +
                ", readedUid=" + readedUid + '\'' +
                ", signalId='" + signalId +
                ", preMessageId='" + preMessageId +
                ", maxMessageId=" + maxMessageId + '\'' +
                ", token=" + token +
                '}';
    }
}
