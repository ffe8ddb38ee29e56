package app.im.router

import im.message.NotifyMessage

/**
 * Suspend-style callback for system messages that may return a suspension marker.
 */
interface SystemMessageHandler {
    suspend fun handleSystem(message: NotifyMessage)
}
