package app.lib.im.config

import app.im.helper.ImCoroutineScope
import app.im.helper.ImDispatcher
import app.misc.util.AppUtils3
import app.mqtt.listener.MessageListener
import com.renvozo.mqtt.model.MessageType
import im.message.NotifyMessage
import im.message.NotifyPacket
import im.message.PublishMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.LinkedHashMap
import java.util.LinkedList

/**
 * The IM client's message listener (ImInit sets it on the builder). An arrived message goes to
 * the handler of its topic (AppUtils3.matchTopicHandler), by its kind: a chat to handleEvent, an
 * event to handleNotify, a signal to handleSignal, a group relation to handleSystem, each once the
 * one that arrived before it is handled (stored one after another, as they arrived); the outcome
 * of each sent message goes to the app's dispatcher (ImConfig's send-state listener), which a
 * null dispatcher leaves unheard.
 */
class ImDispatcherAdapter(private val dispatcher: ImDispatcher?) : MessageListener {

    private var lastArrival: Job? = null

    override fun onReceiptReceived(clientId: String?, notifyMessage: NotifyMessage?) {
        val message = notifyMessage ?: return
        val handler = AppUtils3.matchTopicHandler(clientId)
        val previous = lastArrival
        lastArrival = ImCoroutineScope.scope.launch {
            previous?.join()
            when (message.msgType) {
                MessageType.Normal.type -> handler.handleEvent(message)
                MessageType.Event.type -> handler.handleNotify(message)
                MessageType.Signal.type -> handler.handleSignal(message)
                MessageType.Relation.type -> handler.handleSystem(message)
            }
        }
    }

    override fun onMessageSend(clientId: String?, messageId: String?, success: Boolean, publishMessage: PublishMessage, code: Int, errorMessage: String?) {
        dispatcher?.dispatch(clientId, messageId, success, publishMessage, code, errorMessage)
    }

    override fun onMessagesLoaded(clientId: String?, messages: LinkedHashMap<String, NotifyPacket>?, hasReadMessages: LinkedList<NotifyPacket>, hasMore: Boolean, loadState: Int) {
    }

    override fun onHistoryLoaded(clientId: String?, code: Int, ascOrder: Boolean, history: LinkedList<NotifyMessage>) {
    }

    override fun onConnectionChanged(statusChanged: Boolean, debugInfo: String?, clientDisconnect: Boolean) {
    }
}
