/*
 * Turns a PublishMessage into the MTMqttPublishParameters handed to the MQTT client. The body's
 * concrete class picks a branch: the ten normal body kinds encode their string payload as UTF-8
 * and set Normal plus a sub-type; Event and Signal set their own type and ids; any other body only
 * logs an error. The chosen types are written back onto publishMessage, so the method changes its
 * input. Fields shared by every message are copied last, and needTopic decides whether topic, qos
 * and retained are filled in.
 */
package app.signal.transform;

import im.callback.Callback2;
import im.message.PublishMessage;
import im.message.body.AudioMsgBody;
import im.message.body.CardMsgBody;
import im.message.body.CommandMsgBody;
import im.message.body.EmoticonMsgBody;
import im.message.body.EventMsgBody;
import im.message.body.FileMsgBody;
import im.message.body.MsgBody;
import im.message.body.NoticeMsgBody;
import im.message.body.PictureMsgBody;
import im.message.body.SignalMsgBody;
import im.message.body.SpecialImageMsgBody;
import im.message.body.TextMsgBody;
import im.message.body.VideoMsgBody;
import app.outline.StringFormatter;
import com.renvozo.mqtt.log.IMLog;
import com.renvozo.mqtt.manager.IMBuilder;
import com.renvozo.mqtt.model.MessageType;
import com.renvozo.mqtt.model.type.NormalMessageType;
import com.renvozo.mqtt.params.MTMqttPublishParameters;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

/**
 * Holds one static method and no state, so calls share nothing.
 */
public final class MessageTransform {

    /**
     * 根据不同消息类型转换为不同的 MTMqttPublishParameters
     */
    public static final MTMqttPublishParameters buildPublishParameters(IMBuilder builder, PublishMessage publishMessage, boolean needTopic, String topicName, Callback2<PublishMessage> listener) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        Intrinsics.checkNotNullParameter(publishMessage, "publishMessage");
        Intrinsics.checkNotNullParameter(listener, "listener");
        MTMqttPublishParameters publishParameters = new MTMqttPublishParameters();
        // topicName is not null-checked; with needTopic false it is ignored entirely.
        if (needTopic) {
            publishParameters.topicName = topicName;
        }

        // A null body skips every branch and both debug logs, leaving payload and messageType as
        // constructed, yet the common fields below are still filled.
        MsgBody mb = publishMessage.msgBody;
        if (null != mb) {
            if (IMLog.enabled) {
                IMLog.logDebug("transform() called " + " before toByteArray msgBody=" + mb);
            }
            // The instanceof tests run in order and the first match wins, so order matters if one
            // body class extends another.
            if (mb instanceof TextMsgBody) {
                String s;
                byte[] bytes;
                // A null payload leaves the packet payload null rather than substituting text,
                // unlike the Event and Signal branches; "hi" becomes 2 bytes and "你好" 6 bytes in
                // UTF-8.
                if ((s = ((TextMsgBody) mb).payload) != null) {
                    bytes = s.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                } else {
                    bytes = null;
                }
                publishParameters.payload = bytes;
                publishParameters.messageType = MessageType.Normal.type;
                publishParameters.normalMessageType = NormalMessageType.Text.type;
                // Copies both types back, so the caller's message reports the same type as the
                // packet it produced.
                publishMessage.messageType = publishParameters.messageType;
                publishMessage.normalMessageType = publishParameters.normalMessageType;
            } else if (mb instanceof PictureMsgBody) {
                String s;
                byte[] bytes;
                if ((s = ((PictureMsgBody) mb).payload) != null) {
                    bytes = s.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                } else {
                    bytes = null;
                }
                publishParameters.payload = bytes;
                publishParameters.messageType = MessageType.Normal.type;
                publishParameters.normalMessageType = NormalMessageType.Picture.type;
                publishMessage.messageType = publishParameters.messageType;
                publishMessage.normalMessageType = publishParameters.normalMessageType;

            } else if (mb instanceof VideoMsgBody) {
                String s;
                byte[] bytes;
                if ((s = ((VideoMsgBody) mb).payload) != null) {
                    bytes = s.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                } else {
                    bytes = null;
                }
                publishParameters.payload = bytes;
                publishParameters.messageType = MessageType.Normal.type;
                publishParameters.normalMessageType = NormalMessageType.Video.type;
                publishMessage.messageType = publishParameters.messageType;
                publishMessage.normalMessageType = publishParameters.normalMessageType;

            } else if (mb instanceof AudioMsgBody) {
                String s;
                byte[] bytes;
                if ((s = ((AudioMsgBody) mb).payload) != null) {
                    bytes = s.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                } else {
                    bytes = null;
                }
                publishParameters.payload = bytes;
                publishParameters.messageType = MessageType.Normal.type;
                publishParameters.normalMessageType = NormalMessageType.Audio.type;
                publishMessage.messageType = publishParameters.messageType;
                publishMessage.normalMessageType = publishParameters.normalMessageType;

            } else if (mb instanceof FileMsgBody) {
                String s;
                byte[] bytes;
                if ((s = ((FileMsgBody) mb).payload) != null) {
                    bytes = s.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                } else {
                    bytes = null;
                }
                publishParameters.payload = bytes;
                publishParameters.messageType = MessageType.Normal.type;
                publishParameters.normalMessageType = NormalMessageType.File.type;
                publishMessage.messageType = publishParameters.messageType;
                publishMessage.normalMessageType = publishParameters.normalMessageType;
            } else if (mb instanceof EmoticonMsgBody) {
                String s;
                byte[] bytes;
                if ((s = ((EmoticonMsgBody) mb).payload) != null) {
                    bytes = s.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                } else {
                    bytes = null;
                }
                publishParameters.payload = bytes;
                publishParameters.messageType = MessageType.Normal.type;
                publishParameters.normalMessageType = NormalMessageType.Emoticon.type;
                publishMessage.messageType = publishParameters.messageType;
                publishMessage.normalMessageType = publishParameters.normalMessageType;

            } else if (mb instanceof CardMsgBody) {
                String s;
                byte[] bytes;
                if ((s = ((CardMsgBody) mb).payload) != null) {
                    bytes = s.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                } else {
                    bytes = null;
                }
                publishParameters.payload = bytes;
                publishParameters.messageType = MessageType.Normal.type;
                publishParameters.normalMessageType = NormalMessageType.Card.type;
                publishMessage.messageType = publishParameters.messageType;
                publishMessage.normalMessageType = publishParameters.normalMessageType;

            } else if (mb instanceof NoticeMsgBody) {
                String s;
                byte[] bytes;
                if ((s = ((NoticeMsgBody) mb).payload) != null) {
                    bytes = s.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                } else {
                    bytes = null;
                }
                publishParameters.payload = bytes;
                publishParameters.messageType = MessageType.Normal.type;
                publishParameters.normalMessageType = NormalMessageType.Notice.type;
                publishMessage.messageType = publishParameters.messageType;
                publishMessage.normalMessageType = publishParameters.normalMessageType;

            } else if (mb instanceof CommandMsgBody) {
                String s;
                byte[] bytes;
                if ((s = ((CommandMsgBody) mb).payload) != null) {
                    bytes = s.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                } else {
                    bytes = null;
                }
                publishParameters.payload = bytes;
                publishParameters.messageType = MessageType.Normal.type;
                publishParameters.normalMessageType = NormalMessageType.Command.type;
                publishMessage.messageType = publishParameters.messageType;
                publishMessage.normalMessageType = publishParameters.normalMessageType;

            } else if (mb instanceof SpecialImageMsgBody) {
                String s;
                byte[] bytes;
                if ((s = ((SpecialImageMsgBody) mb).payload) != null) {
                    bytes = s.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                } else {
                    bytes = null;
                }
                publishParameters.payload = bytes;
                publishParameters.messageType = MessageType.Normal.type;
                // This is the last normal kind; a body that is neither one of these nor Event or
                // Signal falls through to the final else.
                publishParameters.normalMessageType = NormalMessageType.SpecialImage.type;
                publishMessage.messageType = publishParameters.messageType;
                publishMessage.normalMessageType = publishParameters.normalMessageType;

            } else if (mb instanceof EventMsgBody) {
                // Event bodies get the Event type and take eventMessageType from the message;
                // normalMessageType is neither set on the packet nor updated on the message.
                publishParameters.messageType = MessageType.Event.type;
                publishParameters.eventMessageType = publishMessage.eventMessageType;
                // messageId comes from eventMessageId, the same source the Signal branch uses.
                publishParameters.messageId = publishMessage.eventMessageId;
                publishMessage.messageType = publishParameters.messageType;
                // A null payload becomes the four-character text "null", 4 bytes once encoded, so
                // payload is never null on this path.
                String s = ((EventMsgBody) mb).payload; //to ensure not null later...
                if (s == null) {
                    if (IMLog.enabled) {
                        IMLog.logError("eventMsgPayload is null!!!  change to not null...");
                    }
                    s = "null";
                }

                byte[] bytes = s.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                publishParameters.payload = bytes;
                if (IMLog.enabled) {
                    IMLog.logDebug(StringFormatter.newBuilder("eventMessageId=").append(publishMessage.eventMessageId).toString());
                }

            } else if (mb instanceof SignalMsgBody) {
                // Signal bodies reuse eventMessageId as messageId, copy preMessageId, and
                // explicitly clear signalId and maxMessageId.
                publishParameters.messageType = MessageType.Signal.type;
                publishParameters.messageId = publishMessage.eventMessageId;
                publishParameters.signalId = null;
                publishParameters.preMessageId = publishMessage.preMessageId;
                publishParameters.maxMessageId = null;
                publishMessage.messageType = publishParameters.messageType;

                // Same fallback to the text "null" as the Event branch when the payload is
                // missing.
                String s = ((SignalMsgBody) mb).payload;
                if (s == null) {
                    if (IMLog.enabled) {
                        IMLog.logError("signalMsgPayload is null!!!  change to not null...");

                    }
                    s = "null";
                }
                byte[] bytes = s.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                publishParameters.payload = bytes;
            } else {
                // Unknown body types keep the constructed payload and messageType and leave
                // publishMessage's types untouched; the only effect is this error log.
                if (IMLog.enabled) {
                    IMLog.logError("UnknownMsgBody not set payload and type");
                }

            }
            if (IMLog.enabled) {
                IMLog.logDebug("transform() called " + " after toByteArray publishParameters=" + publishParameters);
            }
        }

        // Copied for every message, including one with a null or unknown body.
        publishParameters.senderId = publishMessage.senderId;
        publishParameters.receiverId = publishMessage.receiverId;
        publishParameters.maxReadedId = publishMessage.maxReadedId;
        // cookies is cleared on every call.
        publishParameters.cookies = null;

        // packageId is the message's identify, the same value SignalTopic uses as the key when
        // mapping ids to tokens.
        publishParameters.packageId = publishMessage.getIdentify();
        // Stamped at conversion time, so converting the same message twice gives two different
        // createAt values.
        publishParameters.createAt = System.currentTimeMillis();

        publishParameters.sessionType = publishMessage.sessionType;

        // With needTopic false, qos, retained and topicName all keep their constructed values.
        if (needTopic) {
            publishParameters.qos = 1;
            publishParameters.retained = 0;
        }
        // A new object is returned on each call, and publishMessage has already been changed as a
        // side effect.
        return publishParameters;
    }
}
