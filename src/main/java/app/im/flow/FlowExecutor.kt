/*
 * Owns one connector, one topic subscriber and one Handler on a dedicated HandlerThread, each
 * built lazily from the same builder. Tasks reach the subscriber through the companion accessor.
 */
package app.im.flow

import android.os.Handler
import android.os.HandlerThread
import com.renvozo.mqtt.log.IMLog
import com.renvozo.mqtt.manager.IMBuilder

class FlowExecutor constructor(@JvmField val builder: IMBuilder) {

    /**
     * Built on first use, so ConnectTask's first run creates it.
     */
    val connectFlow: MqttConnector by lazy { MqttConnector(builder) }

    /**
     * Passes true, so subscribe always goes through the all-topic handler and never through the
     * per-topic pair.
     */
    private val subscriberLazy by lazy { TopicSubscriber(builder, true) }
    /**
     * The thread is started before its looper is read, because Handler needs a live looper.
     */
    private val handlerLazy by lazy {
        val thread = HandlerThread("IMFlowExecutor").apply {
            start()
            if (IMLog.enabled) {
                IMLog.logInfo("/// handler----->looper =$looper")
            }
        }
        Handler(thread.looper)
    }

    val handler: Handler
        get() = handlerLazy

    init {
        // Touching the handler starts its thread right away
        handler.obtainMessage().sendToTarget()
    }

    companion object {
        /** The tasks read the executor's topic subscriber through this. */
        @JvmStatic
        fun getSubscriber(executor: FlowExecutor): TopicSubscriber = executor.subscriberLazy
    }
}
