/*
 * Calls unsubscribe on the group-topic handler that PendingMessages.getTopic picks from the
 * executor's subscriber builder, passing the connect flow's current client and a copy of the group
 * ids. An empty id array or a missing client ends the run early, and the result code or any
 * Exception is only logged.
 */
package app.im.flow;

import com.renvozo.mqtt.log.IMLog;
import com.renvozo.mqtt.manager.jni.MTMqttClient;
import com.renvozo.mqtt.manager.topic.IMTopicType;

import app.im.topic.PendingMessages;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class UnSubscribeGroupTask implements Runnable {
    public final FlowExecutor executor;
    public final String[] groupIds;

    public UnSubscribeGroupTask(FlowExecutor flowExecutor, String[] groupIds) {
        this.executor = flowExecutor;
        this.groupIds = groupIds;
    }

    @Override
    public final void run() {
        // An empty array is logged and skipped; a null array throws here, before the try.
        if (this.groupIds.length == 0) {
            IMLog.logDebug("IMFlowExecutor unSubscribeGroup failed, groupId is null.");
            return;
        }
        // With no client the run ends here without a log line.
        MTMqttClient client = this.executor.getConnectFlow().client;
        if (client != null) {
            try {
                TopicSubscriber subscriber = FlowExecutor.getSubscriber(this.executor);
                // Copying the array keeps the handler from changing the ids this task holds.
                int result = PendingMessages.getTopic(IMTopicType.GROUP_TOPIC, subscriber.builder)
                        .unsubscribe(client, Arrays.copyOf(this.groupIds, this.groupIds.length));
                if (IMLog.enabled) {
                    StringBuilder sb = new StringBuilder("IMFlowExecutor unSubscribeGroup result = ");
                    sb.append(result);
                    sb.append(" ");
                    IMLog.logDebug(sb.toString());
                }
            } catch (Exception e) {
                if (IMLog.enabled) {
                    StringBuilder sb = new StringBuilder("/// IMFlowExecutor unSubscribeGroup failed, threadId =");
                    Thread currentThread = Thread.currentThread();
                    Intrinsics.checkNotNullExpressionValue(currentThread, "Thread.currentThread()");
                    sb.append(currentThread.getId());
                    sb.append(" \n, exception: ");
                    sb.append(IMLog.getStackTraceString(e));
                    IMLog.logError(sb.toString());
                }
            }
        }
    }
}
