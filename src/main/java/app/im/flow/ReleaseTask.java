/*
 * Releases the MQTT client held by the executor's connect flow, clears the reference, then reports
 * status (0, 0, null) to the shared IMClient. If release throws, the clearing is skipped and the
 * failure is only logged, but the status report still runs.
 */
package app.im.flow;

import com.renvozo.mqtt.log.IMLog;
import com.renvozo.mqtt.manager.jni.MTMqttClient;

import app.mqtt.dispatch.IMClient;

import kotlin.jvm.internal.Intrinsics;

public final class ReleaseTask implements Runnable {
    public final FlowExecutor executor;

    public ReleaseTask(FlowExecutor flowExecutor) {
        this.executor = flowExecutor;
    }

    @Override
    public final void run() {
        try {
            MqttConnector connectFlow = this.executor.getConnectFlow();
            // Locking the connect flow makes release and clearing one step for any other code that
            // locks the same object.
            synchronized (connectFlow) {
                MTMqttClient mTMqttClient = connectFlow.client;
                if (mTMqttClient != null) {
                    mTMqttClient.release();
                }
                // Once client is null, the subscribe tasks skip their work.
                connectFlow.client = null;
            }
        } catch (Exception e) {
            if (IMLog.enabled) {
                StringBuilder sb = new StringBuilder("/// IMFlowExecutor release failed, threadId =");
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
        // Creates the shared IMClient on first use. The second check under the class lock stops
        // two racing threads from each creating one.
        if (IMClient.instance == null) {
            synchronized (IMClient.class) {
                if (IMClient.instance == null) {
                    IMClient.instance = new IMClient(null);
                }
            }
        }
        IMClient iMClient = IMClient.instance;
        Intrinsics.checkNotNull(iMClient);
        iMClient.onStatusChanged(0, 0, null);
    }
}
