/*
 * Subscribes an MQTT client either through one all-topic handler or through a private-topic and a
 * system-message handler in turn. The constructor flag picks the path once and never changes. Each
 * attempt is reported to ImStatReporter with a formatted timestamp.
 */
package app.im.flow

import app.misc.util.AppUtils3
import app.im.ImStatReporter
import app.im.topic.PendingMessages
import app.im.topic.TopicHandler
import app.mqtt.listener.MessageListener
import com.renvozo.mqtt.manager.IMBuilder
import com.renvozo.mqtt.manager.jni.MTMqttClient
import com.renvozo.mqtt.manager.topic.IMTopicType

class TopicSubscriber(@JvmField val builder: IMBuilder, private val subscribeAll: Boolean) {

    private val handlers: Array<TopicHandler> = arrayOf(
        PendingMessages.createHandler(IMTopicType.PRIVATE_TOPIC, builder),
        PendingMessages.createHandler(IMTopicType.SYS_MESSAGE_TOPIC, builder)
    )

    /**
     * Lazy, so the all-topic handler is only created when the subscribeAll path runs.
     */
    private val allHandler by lazy {
        PendingMessages.createHandler(IMTopicType.ALL_TOPIC, builder)
    }

    fun subscribe(mqttClient: MTMqttClient, listener: MessageListener?): Int {
        // Stays -999 only if no handler is called; with two fixed handlers the loop always runs.
        var result = -999
        if (!subscribeAll) {
            if (handlers.isNotEmpty()) {
                for (handler in handlers) {
                    ImStatReporter.getInstance().reportSubscribe("IMSubscriber.subscribe , time : " + AppUtils3.formatDateTime(System.currentTimeMillis()))
                    // Each pass overwrites result, so only the system-message handler's code is
                    // returned and a private-topic failure is hidden.
                    result = handler.subscribe(mqttClient, listener)
                }
            }
        } else {
            ImStatReporter.getInstance().reportSubscribe("IMSubscriber.subscriberAll , time : " + AppUtils3.formatDateTime(System.currentTimeMillis()))
            result = allHandler.subscribe(mqttClient, listener)
        }
        return result
    }
}
