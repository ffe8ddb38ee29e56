package app.im.router

import im.message.NotifyMessage

/**
 * Suspend-style event callback that may return a suspension marker.
 */
interface EventHandler {
    suspend fun handleEvent(message: NotifyMessage)
}
