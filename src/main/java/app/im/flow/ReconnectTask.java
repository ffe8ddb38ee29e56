/*
 * Runs the executor's connect-flow reconnect on whatever thread executes it. Any Exception is
 * caught: when logging is enabled it is logged with the thread id and stack trace, otherwise it is
 * dropped, so the executing thread never sees it.
 */
package app.im.flow;

import com.renvozo.mqtt.log.IMLog;

import kotlin.jvm.internal.Intrinsics;

public final class ReconnectTask implements Runnable {
    public final FlowExecutor executor;

    public ReconnectTask(FlowExecutor flowExecutor) {
        this.executor = flowExecutor;
    }

    @Override
    public final void run() {
        try {
            // A failed reconnect causes no retry and no status change here; only the log records
            // it.
            this.executor.getConnectFlow().reConnect2();
        } catch (Exception e) {
            if (IMLog.enabled) {
                StringBuilder sb = new StringBuilder("/// IMFlowExecutor reConnect failed, threadId =");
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
