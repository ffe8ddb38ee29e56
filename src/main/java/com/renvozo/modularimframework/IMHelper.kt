package com.renvozo.modularimframework

import androidx.lifecycle.MutableLiveData
import app.mqtt.dispatch.IMClient
import com.renvozo.library.lotus.process.Lotus
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean
import com.renvozo.modularimframework.listener.AppIMStateListener
import com.renvozo.modularimframework.lotus.IMFriendsRepository
import com.renvozo.modularimframework.lotus.IMMediaSelectContract
import com.renvozo.modularimframework.lotus.IMMessageRepository
import com.renvozo.modularimframework.lotus.IMStatisticsContract
import com.renvozo.mqtt.msg.FetchSessionMessage
import com.renvozo.mqtt.msg.PullMessage
import im.message.PublishMessage
import im.message.body.CardMsgBody
import im.message.body.MsgBody
import im.message.body.PictureMsgBody
import im.message.body.TextMsgBody
import im.message.body.VideoMsgBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.LinkedList

/**
 * The IM framework's entry: the modules the app provides (message store, friends, statistics,
 * media picking; each found through Lotus), the signed-in user's key, the connection state, and
 * the verbs that publish chats and pulls over MQTT through [IMClient].
 */
object IMHelper {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Number of messages a pull asks for. */
    private const val PULL_COUNT = 20

    private val messageRepositoryLazy = lazy { Lotus.getInstance().invoke(IMMessageRepository::class.java) }
    private val friendsRepositoryLazy = lazy { Lotus.getInstance().invoke(IMFriendsRepository::class.java) }
    private val statisticsLazy = lazy { Lotus.getInstance().invoke(IMStatisticsContract::class.java) }
    private val mediaSelectLazy = lazy { Lotus.getInstance().invoke(IMMediaSelectContract::class.java) }

    /** The app's session values (app key, token, send-state dispatcher), set by the IM init. */
    @JvmField
    var sessionConfig: app.im.listener.ImSessionConfig? = null

    /** Set while the state listener is registered with the client; cleared when it goes. */
    @JvmField
    var isRegistered: Boolean = false

    /** True from a reconnect's start until its result. */
    @JvmField
    var reconnecting: Boolean = false

    /** Conversation id of the chat on screen, "" when none. */
    @JvmField
    var uid: String? = ""

    /** Senders whose user info is being fetched; their rows wait for it. */
    @JvmField
    val pendingGroupIds: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** Unread messages of all conversations, as the badge shows them. */
    @JvmField
    val unreadCount = MutableLiveData(0)

    val appStateListener: AppIMStateListener by lazy { AppIMStateListener() }

    @JvmStatic
    fun getStateListener(): AppIMStateListener = appStateListener

    val messageRepository: IMMessageRepository
        @JvmName("messageRepository") get() = messageRepositoryLazy.value

    @JvmStatic
    fun getMessageRepository(): IMMessageRepository = messageRepositoryLazy.value

    val friendsRepository: IMFriendsRepository
        @JvmName("friendsRepository") get() = friendsRepositoryLazy.value

    @JvmStatic
    fun getFriendsRepository(): IMFriendsRepository = friendsRepositoryLazy.value

    val statistics: IMStatisticsContract
        @JvmName("statistics") get() = statisticsLazy.value

    val imStatistic: IMStatisticsContract
        get() = statisticsLazy.value

    @JvmStatic
    fun getStatistics(): IMStatisticsContract = statisticsLazy.value

    /** The signed-in user's side of the statistics module (its self user). */
    @JvmStatic
    fun getAccountRepository(): IMStatisticsContract = statisticsLazy.value

    val mediaSelect: IMMediaSelectContract
        get() = mediaSelectLazy.value

    /** The signed-in user's id, "" when signed out. */
    val userKey: String
        @JvmName("userKey") get() = statistics.getUid() ?: ""

    @JvmStatic
    fun getUserKey(): String = statistics.getUid() ?: ""

    @JvmStatic
    fun getUserId(): String = getUserKey()

    @JvmStatic
    fun getCurrentTimeMillis(): Long = statistics.getCurrentTimeMillis()

    /** The send time of a new message: the statistics clock, or the device clock without one. */
    val currentTimeMillis2: Long
        @JvmName("currentTimeMillis2") get() = getCurrentTimeMillis2()

    @JvmStatic
    fun getCurrentTimeMillis2(): Long {
        val time = statistics.getCurrentTimeMillis()
        return if (time > 0) time else System.currentTimeMillis()
    }

    @JvmStatic
    fun isConnected2(): Boolean = IMClient.getInstance().state == 1

    /** Publishes one message through the client. */
    val messageSender = object : MessageSender {
        override fun send(message: PublishMessage) {
            IMClient.getInstance().publish2(message)
        }
    }

    interface MessageSender {
        fun send(message: PublishMessage)
    }

    /**
     * Publishes a message whose body is already built. [identify] is the local id the reply
     * names; [maxLocalMsgId] the newest message the sender has of the conversation.
     */
    @JvmStatic
    fun sendMessage(identify: String, msgBody: MsgBody, receiverId: String?, senderId: String?, maxLocalMsgId: String?, conversationType: Int) {
        val message = PublishMessage(msgBody, receiverId, senderId, conversationType)
        message.identify = identify
        message.maxReadedId = maxLocalMsgId
        messageSender.send(message)
    }

    /** Text and card messages: the payload's JSON as a text or card body. */
    @JvmStatic
    fun sendTextMessage(message: IIMMessageBean, maxLocalMsgId: String?, conversationType: Int) {
        val body: MsgBody = if (message.messageType == IMNormalMessageTypeEnum.Card.type) CardMsgBody() else TextMsgBody()
        sendBody(body, message, maxLocalMsgId, conversationType)
    }

    /** A picture whose upload finished: the payload (with the uploaded URL) as a picture body. */
    @JvmStatic
    fun sendImageMessage(message: IIMMessageBean, maxLocalMsgId: String?, conversationType: Int) {
        sendBody(PictureMsgBody(), message, maxLocalMsgId, conversationType)
    }

    /** A video whose upload finished. */
    @JvmStatic
    fun sendCustomMessage(message: IIMMessageBean, maxLocalMsgId: String?, conversationType: Int) {
        sendBody(VideoMsgBody(), message, maxLocalMsgId, conversationType)
    }

    private fun sendBody(body: MsgBody, message: IIMMessageBean, maxLocalMsgId: String?, conversationType: Int) {
        body.payload = message.payload?.toJson()
        sendMessage(message.localId.toString(), body, message.receivedId, message.senderId, maxLocalMsgId, conversationType)
    }

    /**
     * Asks the server for the messages of one conversation between [minMessageId] and
     * [maxMessageId] ("0" = from the start / up to the newest).
     */
    @JvmStatic
    fun pullMessages(minMessageId: String?, maxMessageId: String?, pullId: String?, conversationType: Int) {
        val fetch = FetchSessionMessage(PULL_COUNT, minMessageId, maxMessageId, pullId, conversationType)
        val list = LinkedList<FetchSessionMessage>()
        list.add(fetch)
        val pull = PullMessage(getUserKey(), list)
        pull.sessionType = conversationType
        IMClient.getInstance().pullMessages2(pull)
    }

    /** Subscribes the group's topic, so its messages arrive (after joining a group). */
    @JvmStatic
    fun subscribeGroup2(groupId: String) {
        IMClient.getInstance().subscribeGroups(groupId)
    }

    @JvmStatic
    fun unSubscribeGroup(groupId: String) {
        IMClient.getInstance().unsubscribeGroups(groupId)
    }

    /** Fetches a user's info from the friends module, then runs [onSynced]. */
    @JvmStatic
    fun syncUserInfo(uid: String, onSynced: () -> Unit) {
        pendingGroupIds.add(uid)
        friendsRepository.requestUserInfo(uid) { onSynced() }
    }

    /** Takes [count] read messages off the unread total; [isAll] clears it. */
    @JvmStatic
    @JvmOverloads
    fun reduceUnread(count: Int = 0, isAll: Boolean = false) {
        val now = unreadCount.value ?: 0
        unreadCount.postValue(if (isAll) 0 else maxOf(0, now - count))
    }

    /** Marks every conversation read, here and in the store. */
    @JvmStatic
    fun clearAllUnread() {
        reduceUnread(isAll = true)
        scope.launch { messageRepository.clearAllUnreadLocal() }
    }

    /**
     * Drops the list's header row (and its messages) from the store; the list adds it again when
     * it loads for a signed-in user. The unread total stays as the store keeps it.
     */
    @JvmStatic
    fun dealHeaderItem(isLogin: Boolean) {
        scope.launch {
            messageRepository.deleteHeaderConversationWithMsg()
        }
    }
}
