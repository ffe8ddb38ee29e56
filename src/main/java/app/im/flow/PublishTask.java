/*
 * Validates an outgoing message and publishes it through the PendingMessages handler for its topic
 * type. The checks run in order: a missing client gives code 32101, and empty sender or receiver
 * ids or a null body give -2. An event body with no event message id also gives -2, and an
 * exception from publish gives -1. Each failure goes to IMClient.handleSendResult with the
 * message's origin topic and a null message id. A successful publish reports nothing from this
 * task.
 */
package app.im.flow;

import android.text.TextUtils;

import app.im.topic.PendingMessages;
import app.mqtt.dispatch.IMClient;
import app.outline.StringFormatter;

import com.renvozo.mqtt.log.IMLog;
import com.renvozo.mqtt.manager.jni.MTMqttClient;
import com.renvozo.mqtt.manager.topic.IMTopicType;

import im.message.PublishMessage;
import im.message.body.MsgBody;
import im.message.body.EventMsgBody;

public final class PublishTask implements Runnable {
    public final FlowExecutor flow;
    public final PublishMessage message;
    public final IMTopicType topicType;

    public final void run() {
        // The connect flow's client is read once for this run.
        MTMqttClient mqttClient = this.flow.getConnectFlow().client;
        String topic;

        if (mqttClient == null) {
            if (IMLog.enabled) {
                IMLog.logError("publish but mqttClient not initialize");
            }

            // IMClient is created lazily under its class lock so there is a target for the failure
            // result.
            if (IMClient.instance == null) {
                synchronized (IMClient.class) {
                    if (null == IMClient.instance) {
                        IMClient.instance = new IMClient(null);
                    }
                }
            }

            IMClient imClient = IMClient.instance;

            topic=this.message.getOriginTopicName();
            // The message is rejected before any field checks when there is no client.
            imClient.handleSendResult(topic, (String)null,message,32101);
            return;
        }


        String senderId = this.message.senderId;
        // Null and empty ids are both treated as missing.
        boolean senderIdInvalid = TextUtils.isEmpty(senderId);
        String receiverId = message.receiverId;
        boolean receiverIdInvalid = TextUtils.isEmpty(receiverId);
        MsgBody msgBody = this.message.msgBody;
        if (senderIdInvalid
                || receiverIdInvalid
                || msgBody == null) {

            if (IMLog.enabled) {
                IMLog.logError(StringFormatter.builderOf("publish but parameter is error!!!  msg=").append(this.message).toString());
            }

            if (IMClient.instance == null) {
                synchronized (IMClient.class) {
                    if (null == IMClient.instance) {
                        IMClient.instance = new IMClient(null);
                    }
                }
            }

            IMClient imClient = IMClient.instance;

            topic=this.message.getOriginTopicName();
            imClient.handleSendResult(topic, (String)null, this.message, -2);
            return;
        }

        // an event message cannot be sent without its event message id
        if (msgBody instanceof EventMsgBody && TextUtils.isEmpty(message.eventMessageId)) {
            if (IMLog.enabled) {
                IMLog.logError("publish eventMessage failed eventMessageId is null!!!");
            }

            if (IMClient.instance == null) {
                synchronized (IMClient.class) {
                    if (null == IMClient.instance) {
                        IMClient.instance = new IMClient(null);
                    }
                }
            }

            IMClient imClient = IMClient.instance;

            imClient.handleSendResult(this.message.getOriginTopicName(), (String)null, this.message, -2);
            return;
        }

        try {
            if (IMLog.enabled) {
                IMLog.logDebug("IMFlowExecutor call publish publishMessage = " + this.message);
            }
            // The publish is delegated to the handler chosen by topic type and the flow's builder.
            PendingMessages.forTopic(this.topicType, this.flow.builder).publish(mqttClient, this.message);
        } catch (Exception publishException) {
            if (IMLog.enabled) {
                StringBuilder builder = StringFormatter.builderOf("IMFlowExecutor publish failed, threadId =");
                Thread thread = Thread.currentThread();
                IMLog.logError(builder.append(thread.getId()).append(' ').append("\n, exception: ").append(IMLog.getStackTraceString(publishException)).toString());
            }

            if (IMClient.instance == null) {
                synchronized (IMClient.class) {
                    if (null == IMClient.instance) {
                        IMClient.instance = new IMClient(null);
                    }
                }
            }

            IMClient imClient = IMClient.instance;

            // A publish exception is logged, then reported with -1, the same code the read and
            // pull tasks use for a thrown failure.
            imClient.handleSendResult(this.message.getOriginTopicName(), (String)null, this.message, -1);
        }

    }

    public PublishTask(FlowExecutor flow, PublishMessage message, IMTopicType topicType) {
        this.flow = flow;
        this.message = message;
        this.topicType = topicType;
    }
}
