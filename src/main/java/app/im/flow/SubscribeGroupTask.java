/*
 * Hands an array of group ids and a message listener to the group-topic handler that
 * PendingMessages.getTopic selects from the executor's subscriber builder. It calls that handler's
 * unsubscribeGroups on the connect flow's current client. The run ends early when the array is
 * empty or no client is held, and the returned code or any Exception is only logged.
 */
package app.im.flow;

import com.renvozo.mqtt.log.IMLog;
import com.renvozo.mqtt.manager.jni.MTMqttClient;
import com.renvozo.mqtt.manager.topic.IMTopicType;

import app.mqtt.listener.MessageListener;

import app.im.topic.PendingMessages;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class SubscribeGroupTask implements Runnable {
    public final MessageListener callback;
    public final FlowExecutor executor;
    public final String[] groupIds;

    public SubscribeGroupTask(FlowExecutor flowExecutor, String[] groupIds, MessageListener messageListener) {
        this.executor = flowExecutor;
        this.groupIds = groupIds;
        this.callback = messageListener;
    }

    @Override
    public final void run() {
        // An empty array is logged and skipped; a null array would throw here, outside the try.
        if (this.groupIds.length == 0) {
            IMLog.logDebug("IMFlowExecutor subscribeGroup failed, groupId is null.");
            return;
        }
        // The client is read once into a local, so the rest of the run uses this reference even if
        // a release task clears the field meanwhile. A null client ends the run without a log
        // line.
        MTMqttClient client = this.executor.getConnectFlow().client;
        if (client != null) {
            try {
                TopicSubscriber subscriber = FlowExecutor.getSubscriber(this.executor);
                // The handler receives a fresh copy of the ids, so it cannot alter this task's
                // array.
                int result = PendingMessages.getTopic(IMTopicType.GROUP_TOPIC, subscriber.builder)
                        .unsubscribeGroups(client, this.callback, Arrays.copyOf(this.groupIds, this.groupIds.length));
                if (IMLog.enabled) {
                    StringBuilder sb = new StringBuilder("IMFlowExecutor subscribeGroup result = ");
                    sb.append(result);
                    sb.append(" ");
                    IMLog.logDebug(sb.toString());
                }
            } catch (Exception e) {
                if (IMLog.enabled) {
                    StringBuilder sb = new StringBuilder("/// IMFlowExecutor subscribeGroup failed, threadId =");
                    Thread currentThread = Thread.currentThread();
                    Intrinsics.checkNotNullExpressionValue(currentThread, "Thread.currentThread()");
                    sb.append(currentThread.getId());
                    sb.append(' ');
                    sb.append("\n");
                    sb.append(", exception: ");
                    sb.append(IMLog.getStackTraceString(e));
                    IMLog.logError(sb.toString());
                }
            }
        }
    }
}
