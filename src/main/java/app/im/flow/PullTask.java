/*
 * Sends a pull request for messages through the PendingMessages handler of the given topic type,
 * using the connect flow's current client. With no client the task only logs, and no result
 * reaches IMClient. When pull throws, the error is logged and IMClient.handleSendResult gets the
 * pull message with code -1.
 */
package app.im.flow;

import app.im.topic.PendingMessages;
import app.mqtt.dispatch.IMClient;
import app.outline.StringFormatter;

import com.renvozo.mqtt.log.IMLog;
import com.renvozo.mqtt.manager.jni.MTMqttClient;
import com.renvozo.mqtt.manager.topic.IMTopicType;
import com.renvozo.mqtt.msg.PullMessage;

public final class PullTask implements Runnable {
    public final FlowExecutor flow;
    public final IMTopicType topicType;
    public final PullMessage pullMessage;

    public final void run() {
        // The client is read once from the connect flow at run time, not at construction.
        MTMqttClient mqttClient = this.flow.getConnectFlow().client;
        if (mqttClient == null) {
            if (IMLog.enabled) {
                IMLog.logError("pullMessages fail.mqttClient is null");
            }

        } else {
            try {
                // The handler is looked up per run from the topic type and the flow's builder.
                PendingMessages.forTopic(this.topicType, this.flow.builder).pull(mqttClient, this.pullMessage);
            } catch (Exception pullException) {
                if (IMLog.enabled) {
                    StringBuilder builder = StringFormatter.builderOf("/// IMFlowExecutor pullMessages failed, threadId =");
                    Thread thread = Thread.currentThread();
                    IMLog.logError(builder.append(thread.getId()).append(' ').append("\n, exception: ").append(IMLog.getStackTraceString(pullException)).toString());
                }

                // IMClient is created lazily with double-checked locking before the failure is
                // reported.
                if (IMClient.instance == null) {
                    synchronized (IMClient.class) {
                        if (null == IMClient.instance) {
                            IMClient.instance = new IMClient(null);
                        }
                    }
                }

                IMClient imClient = IMClient.instance;

                // The pull message's origin topic and a null message id accompany the failure
                // code.
                imClient.handleSendResult(this.pullMessage.getOriginTopicName(), (String)null, this.pullMessage, -1);
            }

        }
    }

    public PullTask(FlowExecutor flow, IMTopicType topicType, PullMessage pullMessage) {
        this.flow = flow;
        this.topicType = topicType;
        this.pullMessage = pullMessage;
    }
}
