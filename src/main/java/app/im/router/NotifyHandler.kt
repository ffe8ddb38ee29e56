package app.im.router

import im.message.NotifyMessage

/**
 * Suspend-style handler whose result may be a suspension marker.
 */
interface NotifyHandler {
    suspend fun handleNotify(message: NotifyMessage)
}
