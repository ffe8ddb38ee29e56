/*
 * Runs the MQTT disconnect as a task for FlowExecutor. Any exception is caught and, when logging
 * is on, logged with the thread id. It is never rethrown, so a failed disconnect does not end the
 * executing thread.
 */
package app.im.flow;

import app.outline.StringFormatter;

import com.renvozo.mqtt.log.IMLog;

public final class DisconnectTask implements Runnable {
    public final FlowExecutor flow;

    public final void run() {
        try {
            this.flow.getConnectFlow().disconnect();
        } catch (Exception disconnectException) {
            if (IMLog.enabled) {
                StringBuilder builder = StringFormatter.builderOf("/// IMFlowExecutor disConnect failed, threadId =");
                Thread thread = Thread.currentThread();
                IMLog.logError(builder.append(thread.getId()).append(' ').append("\n, exception: ").append(IMLog.getStackTraceString(disconnectException)).toString());
            }
        }

    }

    public DisconnectTask(FlowExecutor flow) {
        this.flow = flow;
    }
}
