/*
 * Runs one connect attempt on the executor's connector and passes the connected client to the
 * callback. Any exception is logged and reported to IMClient as status 2 with code -1.
 */
package app.im.flow

import app.mqtt.dispatch.IMClient
import com.renvozo.mqtt.log.IMLog
import com.renvozo.mqtt.manager.jni.MTMqttClient

class ConnectTask(
    private val flowExecutor: FlowExecutor,
    private val callback: (MTMqttClient) -> Unit
) : Runnable {
    override fun run() {
        try {
            flowExecutor.connectFlow.connect { callback.invoke(it) }
        } catch (e: Exception) {
            if (IMLog.enabled) {
                IMLog.logError("/// IMFlowExecutor connect failed, threadId =" + Thread.currentThread().id + " " + "\n, exception: " + IMLog.getStackTraceString(e))
            }
            IMClient.getInstance().onStatusChanged(2, -1, "Connect Exception")
        }
    }
}
