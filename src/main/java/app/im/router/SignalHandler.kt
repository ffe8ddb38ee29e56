package app.im.router

import im.message.NotifyMessage
import im.message.PublishMessage

/**
 * Both methods are suspend-style from Java. onStatusChanged also receives the publish message,
 * content and QoS.
 */
interface SignalHandler {
    suspend fun handleSignal(message: NotifyMessage)
    suspend fun onStatusChanged(message: PublishMessage, content: String, qos: Int)
}
