package app.im.flow

import app.sdk.im.core.ImEventDispatcher
import com.renvozo.mqtt.log.IMLog
import com.renvozo.mqtt.manager.jni.MTMqttClient

/**
 * Runs the connect flow. Any Exception is logged and then reported to the dispatcher as a status
 * change, so it never escapes run() or the thread running it.
 */
class ConnectTask(
    private val flowExecutor: FlowExecutor,
    private val callback: (MTMqttClient) -> Unit
) : Runnable {
    override fun run() {
        try {
            flowExecutor.connectFlow.connect2 { callback.invoke(it) }
        } catch (e: Exception) {
            if (IMLog.enabled) {
                IMLog.logError("/// IMFlowExecutor connect failed, threadId =" + Thread.currentThread().id + " " + "\n, exception: " + IMLog.getStackTraceString(e))
            }
            // Create the shared dispatcher on first use
            if (ImEventDispatcher.instance == null) {
                synchronized(ImEventDispatcher::class.java) {
                    if (ImEventDispatcher.instance == null) {
                        ImEventDispatcher.instance = ImEventDispatcher()
                    }
                }
            }
            ImEventDispatcher.instance!!.onStatusChanged(2, -1, "Connect Exception")
        }
    }
}
