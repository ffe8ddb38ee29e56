/*
 * Publishes a has-read receipt through the topic-specific PendingMessages handler, using the
 * client currently held by the connect flow. When no client exists the task only logs, and no send
 * result is raised. A publish exception is logged and sent to IMClient.handleSendResult with code
 * -1, so listeners learn about the failure.
 */
package app.im.flow;

import app.im.topic.PendingMessages;
import app.mqtt.dispatch.IMClient;
import app.outline.StringFormatter;

import com.renvozo.mqtt.log.IMLog;
import com.renvozo.mqtt.manager.jni.MTMqttClient;
import com.renvozo.mqtt.manager.topic.IMTopicType;

import im.message.HasReadMessage;

public final class PublishReadTask implements Runnable {
    public final FlowExecutor flow;
    public final IMTopicType topicType;
    public final HasReadMessage message;

    public final void run() {
        // The client is read once, so the whole run uses the same reference even if connect
        // replaces it meanwhile.
        MTMqttClient mqttClient = this.flow.getConnectFlow().client;
        if (mqttClient == null) {
            if (IMLog.enabled) {
                IMLog.logError("publish fail. mqttClient is null");
            }
        }else{
            try {
                PendingMessages.forTopic(this.topicType, this.flow.builder).publishHasRead(mqttClient, this.message);
            } catch (Exception publishException) {
                if (IMLog.enabled) {
                    StringBuilder builder = StringFormatter.builderOf("/// IMFlowExecutor publishHasReadMessage failed, threadId =");
                    Thread thread = Thread.currentThread();
                    IMLog.logError(builder.append(thread.getId()).append(' ').append("\n, exception: ").append(IMLog.getStackTraceString(publishException)).toString());
                }

                // IMClient is created lazily with double-checked locking if it does not exist yet.
                if (IMClient.instance == null) {
                    synchronized (IMClient.class) {
                        if (null == IMClient.instance) {
                            IMClient.instance = new IMClient(null);
                        }
                    }
                }

                IMClient imClient = IMClient.instance;

                // The message's origin topic and a null message id go with the -1 code.
                imClient.handleSendResult(this.message.getOriginTopicName(), (String)null, this.message, -1);
            }
        }
    }

    public PublishReadTask(FlowExecutor flow, IMTopicType topicType, HasReadMessage message) {
        this.flow = flow;
        this.topicType = topicType;
        this.message = message;
    }
}
