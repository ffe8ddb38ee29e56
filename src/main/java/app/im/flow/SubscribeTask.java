/*
 * Subscribes the connect flow's current MQTT client through the executor's topic subscriber,
 * passing on the given listener. With no client it does nothing, and the returned code or any
 * Exception is only logged when logging is enabled.
 */
package app.im.flow;

import com.renvozo.mqtt.log.IMLog;
import com.renvozo.mqtt.manager.jni.MTMqttClient;

import app.mqtt.listener.MessageListener;

import kotlin.jvm.internal.Intrinsics;

public final class SubscribeTask implements Runnable {
    public final FlowExecutor executor;
    public final MessageListener callback;

    public SubscribeTask(FlowExecutor flowExecutor, MessageListener messageListener) {
        this.executor = flowExecutor;
        this.callback = messageListener;
    }

    @Override
    public final void run() {
        // A null client, as left by a release task, skips the subscribe without any log line.
        MTMqttClient mTMqttClient = this.executor.getConnectFlow().client;
        if (mTMqttClient != null) {
            try {
                // The result code is not acted on here; it reaches only the debug log.
                int result = FlowExecutor.getSubscriber(this.executor).subscribe(mTMqttClient, this.callback);
                if (IMLog.enabled) {
                    IMLog.logDebug("IMFlowExecutor subscribe result = " + result + " ");
                }
            } catch (Exception e) {
                if (IMLog.enabled) {
                    StringBuilder sb = new StringBuilder("/// IMFlowExecutor subscribe failed, threadId =");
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
