package app.im.flow;

import com.renvozo.mqtt.log.IMLog;
import com.renvozo.mqtt.manager.jni.MTMqttClient;
import com.renvozo.mqtt.manager.topic.IMTopicType;

import app.mqtt.listener.MessageListener;

import app.im.topic.PendingMessages;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

/**
 * Passes the given group ids and listener to unsubscribeGroups on the group topic handler of the
 * executor's subscriber. The return code is only logged. Does nothing without a client.
 */
public final class SubscribeGroupTask implements Runnable {
    public final MessageListener callback;
    public final FlowExecutor executor;
    public final String[] groupIds;

    public SubscribeGroupTask(FlowExecutor flowExecutor, String[] strArr, MessageListener messageListener) {
        this.executor = flowExecutor;
        this.groupIds = strArr;
        this.callback = messageListener;
    }

    @Override
    public final void run() {
        // An empty id array ends the task before the client is read. A null array would throw
        // here, outside the try.
        if (this.groupIds.length == 0) {
            IMLog.logDebug("IMFlowExecutor subscribeGroup failed, groupId is null.");
            return;
        }
        // Local copy of the client, so a concurrent release cannot null it between the check and
        // the call.
        MTMqttClient mTMqttClient = this.executor.getConnectFlow().client;
        if (mTMqttClient != null) {
            try {
                TopicSubscriber subscriber = FlowExecutor.getSubscriber(this.executor);
                MessageListener messageListener = this.callback;
                String[] strArr = this.groupIds;
                // The varargs receive a copy of the ids, so the handler cannot change this task's
                // array.
                int result = PendingMessages.getTopic(IMTopicType.GROUP_TOPIC, subscriber.builder)
                        .unsubscribeGroups(mTMqttClient, messageListener, Arrays.copyOf(strArr, strArr.length));
                if (IMLog.enabled) {
                    StringBuilder sb = new StringBuilder("IMFlowExecutor subscribeGroup result = ");
                    sb.append(result);
                    sb.append(" ");
                    IMLog.logDebug(sb.toString());
                }
            } catch (Exception e) {
                if (IMLog.enabled) {
                    StringBuilder sb2 = new StringBuilder("/// IMFlowExecutor subscribeGroup failed, threadId =");
                    Thread currentThread = Thread.currentThread();
                    Intrinsics.checkNotNullExpressionValue(currentThread, "Thread.currentThread()");
                    sb2.append(currentThread.getId());
                    sb2.append(' ');
                    sb2.append("\n");
                    sb2.append(", exception: ");
                    sb2.append(IMLog.getStackTraceString(e));
                    IMLog.logError(sb2.toString());
                }
            }
        }
    }
}
