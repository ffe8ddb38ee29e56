package com.im.imui.lotus.impl

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.liveData
import app.im.conversation.dao.ConversationDao
import app.im.conversation.dao.MessageDao
import app.im.trace.Fnv32Hasher
import app.im.util.ImuiApiProvider
import com.im.imui.ui.db.IMConversationBean
import com.im.imui.ui.db.IMMessageBean
import com.im.imui.ui.db.dao.DBHelper
import com.renvozo.library.lotus.base.LotusProxy
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.bean.GroupRelationshipBean
import com.renvozo.modularimframework.bean.UserBean
import com.renvozo.modularimframework.bean.delegates.IIMConversationBean
import com.renvozo.modularimframework.bean.delegates.IIMConversationDBView
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean
import com.renvozo.modularimframework.bean.delegates.IIMMessageDBView
import com.renvozo.modularimframework.bean.delegates.IIMUserBean
import com.renvozo.modularimframework.lotus.IMMessageRepository
import com.renvozo.mtxx.core.gson.GsonHolder
import java.util.LinkedList
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow

/**
 * The IM message store (module MODULE_IM_MESSAGE): messages and conversations of the signed-in
 * user (the owner, [IMHelper.getUserKey]) in the Room database of [DBHelper].
 */
@Keep
@LotusProxy("MODULE_IM_MESSAGE")
class IMMessageRepositoryImpl : IMMessageRepository {

    private val pagingConfig = PagingConfig(pageSize = PAGE_SIZE, enablePlaceholders = false)

    /** Messages handed in by [onlineMessageReceived], for screens that watch the live stream. */
    val onlineMessage = MutableLiveData<IIMMessageBean?>()

    private val conversationDao: ConversationDao
        get() = DBHelper.getDatabase().conversationDao()

    private val messageDao: MessageDao
        get() = DBHelper.getDatabase().messageDao()

    private val owner: String
        get() = IMHelper.getUserKey()

    override suspend fun findConversationByUid(sendWith: String?): IIMConversationBean? {
        if (sendWith.isNullOrEmpty()) return null
        return call<IMConversationBean?> { conversationDao.getConversation(owner, privateConversationId(sendWith), it) }
            ?: call<IMConversationBean?> { conversationDao.getConversation(owner, sendWith, it) }
    }

    override suspend fun findConversation(conversationId: String?): IIMConversationBean? {
        if (conversationId.isNullOrEmpty()) return null
        return call<IMConversationBean?> { conversationDao.getConversation(owner, conversationId, it) }
    }

    override suspend fun findMessage(messageId: String?): IIMMessageBean? {
        if (messageId.isNullOrEmpty()) return null
        return messageDao.findMessage(messageId, owner)
    }

    override suspend fun deleteConversation(conversationId: String?) {
        if (conversationId.isNullOrEmpty()) return
        call<Unit> { conversationDao.deleteConversation(owner, conversationId, it) }
        call<Unit> { messageDao.deleteConversationMessages(conversationId, owner, it) }
    }

    /** conversationIds: the ids joined with commas. */
    override suspend fun deleteAllConversion(conversationIds: String?) {
        conversationIds?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.forEach {
            deleteConversation(it)
        }
    }

    override suspend fun insertConversation(imConversationBean: IIMConversationBean?) {
        imConversationBean ?: return
        call<Unit> { conversationDao.insertConversation(toConversation(imConversationBean), it) }
    }

    override suspend fun updateConversation(iimConversationBean: IIMConversationBean?) {
        iimConversationBean ?: return
        val stored = call<IMConversationBean?> { conversationDao.getConversation(owner, iimConversationBean.conversationId, it) }
        val bean = toConversation(iimConversationBean)
        if (stored == null) {
            call<Unit> { conversationDao.insertConversation(bean, it) }
        } else {
            bean.localId = stored.localId
            call<Unit> { conversationDao.updateConversation(bean, it) }
        }
    }

    /** The server's unread counts by peer uid: each private conversation takes its peer's count. */
    override suspend fun fillConversation(unreadCountMap: HashMap<Long, Int>?, newTotalCountMap: HashMap<Long, Int>?) {
        unreadCountMap?.forEach { (uid, count) ->
            updatePrivateConversationUnread(uid.toString(), count, false)
        }
        newTotalCountMap?.forEach { (groupId, count) ->
            updateGroupConversationUnread(groupId, count, false)
        }
    }

    override suspend fun updateUserInConversation(conversation: IIMConversationBean?, iimUserBean: IIMUserBean?) {
        if (conversation == null || iimUserBean == null) return
        val json = GsonHolder.toJson(listOf(UserBean(iimUserBean)))
        call<Unit> { conversationDao.updateUserList(conversation.conversationId, owner, json, it) }
    }

    override suspend fun getLocalConversationUnread(uid: String?): Int {
        if (uid.isNullOrEmpty()) return 0
        val conversation = findConversationByUid(uid) ?: return 0
        return call<Int?> { conversationDao.queryUnreadCount(owner, conversation.conversationId, it) } ?: 0
    }

    /** conversationId: the peer's uid or the conversation id itself. */
    override suspend fun updatePrivateConversationUnread(conversationId: String?, serviceUnread: Int, mute_notify: Boolean) {
        if (conversationId.isNullOrEmpty()) return
        val conversation = findConversationByUid(conversationId) ?: return
        call<Unit> { conversationDao.updateUnreadCount(conversation.conversationId, owner, maxOf(0, serviceUnread), it) }
    }

    override suspend fun updateGroupConversationUnread(groupId: Long, serviceUnread: Int, newTotalCount: Boolean) {
        val conversation = call<IMConversationBean?> { conversationDao.getConversation(owner, groupId.toString(), it) } ?: return
        call<Unit> { conversationDao.updateUnreadCount(conversation.conversationId, owner, maxOf(0, serviceUnread), it) }
    }

    override suspend fun deleteConversationByConversationId(letterConversationId: String?) {
        if (letterConversationId.isNullOrEmpty()) return
        call<Unit> { messageDao.deleteConversationMessages(letterConversationId, owner, it) }
        call<Unit> { conversationDao.deleteConversation(owner, letterConversationId, it) }
    }

    override suspend fun getRecentMsgSendTime(letterConversationId: String?): Long {
        if (letterConversationId.isNullOrEmpty()) return 0L
        return call<Long?> { messageDao.queryLastSendTime(owner, letterConversationId, it) } ?: 0L
    }

    override suspend fun deleteConversation(imConversationBean: IIMConversationBean?) {
        deleteConversation(imConversationBean?.conversationId)
    }

    override suspend fun updateGroupInfo(letterConversationId: String?, imGroup: GroupRelationshipBean?) {
        if (letterConversationId.isNullOrEmpty() || imGroup == null) return
        call<Unit> { conversationDao.updateGroup(letterConversationId, owner, GsonHolder.toJson(imGroup), it) }
    }

    /** Group details come from the server's group service, which this app doesn't use. */
    override suspend fun updateGroupsInfo(stringList: List<String>?) {
    }

    @Suppress("UNCHECKED_CAST")
    override fun getMessageList(): LiveData<PagingData<IIMMessageBean>> =
        Pager(pagingConfig) { messageDao.queryAllMessagesPaging() as PagingSource<Int, IIMMessageBean> }.liveData

    @Suppress("UNCHECKED_CAST")
    override fun getMessageList(conversationId: String?): LiveData<PagingData<IIMMessageBean>> {
        val id = conversationId.orEmpty()
        val user = owner
        return Pager(pagingConfig) {
            messageDao.queryConversationMessagesPaging(user, id) as PagingSource<Int, IIMMessageBean>
        }.liveData
    }

    override fun getMessageList(conversation: IIMConversationBean?): LiveData<PagingData<IIMMessageBean>> =
        getMessageList(conversation?.conversationId)

    @Suppress("UNCHECKED_CAST")
    override fun getAllMessageWithSomebody(uid: String?): LiveData<PagingData<IIMMessageBean>> {
        val peer = uid.orEmpty()
        val user = owner
        return Pager(pagingConfig) { messageDao.queryMessagePaging(user, peer) as PagingSource<Int, IIMMessageBean> }.liveData
    }

    @Suppress("UNCHECKED_CAST")
    override fun getMessageListWithConversationId(letterConversationId: String?): LiveData<PagingData<IIMMessageDBView>> {
        val id = letterConversationId.orEmpty()
        val user = owner
        return Pager(pagingConfig) {
            messageDao.queryMessageDBViewPaging(user, id) as PagingSource<Int, IIMMessageDBView>
        }.liveData
    }

    @Suppress("UNCHECKED_CAST")
    override fun getMsgList(conversationId: String?): LiveData<List<IIMMessageBean>> =
        messageDao.observeMessages(owner, conversationId.orEmpty()) as LiveData<List<IIMMessageBean>>

    /**
     * Stores a message and makes sure its conversation exists. A message from someone else raises
     * the conversation's unread count unless ignoreGlobalUnread (read already); a message already
     * stored is updated unless ignoreExists.
     */
    override suspend fun insertMessage(message: IIMMessageBean?, hasNewMessage: Boolean, shouldNotify: Boolean) {
        message ?: return
        val ignoreGlobalUnread = hasNewMessage
        val ignoreExists = shouldNotify
        val bean = toMessage(message)
        val id = call<Long> { messageDao.insertMessageReturnId(bean, it) }
        if (id == -1L) {
            if (!ignoreExists) {
                updateMessage(message, false)
            }
            return
        }
        message.localId = id
        val conversation = ensureConversation(message)
        if (!ignoreGlobalUnread && message.senderId != owner) {
            call<Unit> { conversationDao.updateUnreadCount(conversation.conversationId, owner, conversation.unreadCount + 1, it) }
            postUnreadTotal()
        }
    }

    override suspend fun insertMessageList(imMessageBeen: LinkedList<IIMMessageBean>?) {
        if (imMessageBeen.isNullOrEmpty()) return
        call<List<Long>> { messageDao.insertMessages(imMessageBeen.map { toMessage(it) }, it) }
        imMessageBeen.distinctBy { it.conversationId }.forEach { ensureConversation(it) }
    }

    override suspend fun updateMessage(imMessageBean: IIMMessageBean?, hasNewMessage: Boolean) {
        imMessageBean ?: return
        val localId = localIdOf(imMessageBean) ?: return insertMessage(imMessageBean, true, true)
        call<Unit> { messageDao.updateMessageFields(
            localId, imMessageBean.messageId, ownerOf(imMessageBean), imMessageBean.conversationId,
            imMessageBean.sendTime, imMessageBean.isUnreadMessage, imMessageBean.sendState
        , it) }
    }

    /** uuid: the message id the message had before (a local id replaced by the server's). */
    override suspend fun updateMessage(imMessageBean: IIMMessageBean?, uuid: String?) {
        imMessageBean ?: return
        val previous = if (uuid.isNullOrEmpty()) null else messageDao.findMessage(uuid, ownerOf(imMessageBean))
        if (previous != null) {
            imMessageBean.localId = previous.localId
        }
        updateMessage(imMessageBean, false)
    }

    override suspend fun updateMessageType(imMessageBean: IIMMessageBean?, hasNewMessage: Boolean) {
        imMessageBean ?: return
        val localId = localIdOf(imMessageBean) ?: return
        call<Unit> { messageDao.updateMessageOwnerAndType(localId, ownerOf(imMessageBean), imMessageBean.messageId, imMessageBean.messageType, it) }
    }

    override suspend fun forceInsertMessage(message: IIMMessageBean?) {
        message ?: return
        call<Unit> { messageDao.insertMessage(toMessage(message), it) }
        ensureConversation(message)
    }

    override suspend fun fixMaxLocalId(conversationId: String?) {
        if (conversationId.isNullOrEmpty()) return
        val maxId = findMaxLocalMessageIdByConversationId(conversationId) ?: return
        conversationDao.updateMaxLocalMsgId(conversationId, owner, maxId)
    }

    override suspend fun findMaxLocalMessageIdByConversationId(conversationId: String?): String? {
        if (conversationId.isNullOrEmpty()) return null
        return messageDao.queryLastMessageId(owner, conversationId)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getConversationList(): LiveData<PagingData<IIMConversationDBView>> {
        val user = owner
        return Pager(pagingConfig) {
            conversationDao.queryConversationPaging(user) as PagingSource<Int, IIMConversationDBView>
        }.liveData
    }

    @Suppress("UNCHECKED_CAST")
    override fun getFlowConversationList(): Flow<PagingData<IIMConversationDBView>> {
        val user = owner
        return Pager(pagingConfig) {
            conversationDao.queryConversationPaging(user) as PagingSource<Int, IIMConversationDBView>
        }.flow
    }

    @Suppress("UNCHECKED_CAST")
    override fun getStrangerConversationList(): LiveData<PagingData<IIMConversationDBView>> {
        val user = owner
        return Pager(pagingConfig) {
            conversationDao.queryUnfollowedConversations(user) as PagingSource<Int, IIMConversationDBView>
        }.liveData
    }

    /** Signed out the owner key is empty: the conversations kept under it (none by default). */
    @Suppress("UNCHECKED_CAST")
    override fun getUnLoginConversationList(): LiveData<PagingData<IIMConversationDBView>> {
        val user = owner
        return Pager(pagingConfig) {
            conversationDao.queryConversations(user) as PagingSource<Int, IIMConversationDBView>
        }.liveData
    }

    override suspend fun clearAllUnreadLocal() {
        call<Unit> { conversationDao.resetUnreadCount(owner, it) }
    }

    override suspend fun fixStrangerConversation(letterConversationId: String?) {
        if (letterConversationId.isNullOrEmpty()) return
        call<Unit> { conversationDao.markAsFollowed(letterConversationId, owner, it) }
    }

    override suspend fun deleteHeaderConversationWithMsg() {
        call<Unit> { conversationDao.deleteHeaderConversation(it) }
        call<Unit> { messageDao.deleteHeaderMessage(it) }
    }

    override suspend fun clearLocalConversationUnread(sendWith: String?) {
        if (sendWith.isNullOrEmpty()) return
        val conversationId = findConversationByUid(sendWith)?.conversationId ?: sendWith
        call<Unit> { conversationDao.clearUnreadCount(conversationId, owner, it) }
        postUnreadTotal()
    }

    override suspend fun deleteMessage(messageId: String?, hasNewMessage: Boolean) {
        if (messageId.isNullOrEmpty()) return
        call<Unit> { messageDao.deleteMessage(messageId, owner, it) }
    }

    override fun onlineMessageReceived(message: IIMMessageBean?) {
        onlineMessage.value = message
    }

    override fun getGroupReviewCount(nothing: String?): LiveData<String> =
        conversationDao.observeGroupReviewCount(owner, nothing.orEmpty())

    override suspend fun updateConversationGroupReview(groupId: String?, action: String?, operator: String?) {
        if (groupId.isNullOrEmpty()) return
        call<Unit> { conversationDao.updateConversationGroupReview(groupId, owner, action.orEmpty(), it) }
    }

    /** The unread total of the owner's conversations, as the badge counts it, also into [IMHelper.unreadCount]. */
    fun postUnreadTotal(): Int {
        val total = DBHelper.getDatabase().query("select sum(unreadCount) from tConversation where owner = ?", arrayOf(owner)).use {
            if (it.moveToFirst()) it.getInt(0) else 0
        }
        IMHelper.unreadCount.postValue(total)
        return total
    }

    /** The stored conversation of a message, created (followed, nothing unread) when missing. */
    private suspend fun ensureConversation(message: IIMMessageBean): IMConversationBean {
        val user = ownerOf(message)
        call<IMConversationBean?> { conversationDao.getConversation(user, message.conversationId, it) }?.let { return it }
        val bean = IMConversationBean()
        bean.owner = user
        bean.conversationId = message.conversationId
        bean.conversationType = message.conversationType
        bean.isUnfollowedConversation = false
        if (message.conversationType != IMConversationTypeEnum.Group.type) {
            val peer = if (message.senderId == user) message.receivedId else message.senderId
            val peerUser = IMHelper.getFriendsRepository().getUserInfo(peer, false)
            var peerUsers = peerUser?.let { listOf(UserBean(it)) }
            if (peerUsers == null) {
                // a partner the app doesn't know yet: its profile from the server
                ImuiApiProvider.imuiApi.fillPrivateChatConversation(peer) { users -> peerUsers = users?.takeIf { it.isNotEmpty() } }
            }
            bean.user = peerUsers
        }
        call<Unit> { conversationDao.insertConversation(bean, it) }
        return call<IMConversationBean?> { conversationDao.getConversation(user, message.conversationId, it) } ?: bean
    }

    private suspend fun localIdOf(message: IIMMessageBean): Long? {
        if (message.localId > 0) {
            return message.localId
        }
        return messageDao.findMessage(message.messageId, ownerOf(message))?.localId
    }

    private fun ownerOf(message: IIMMessageBean): String =
        message.owner.ifEmpty { owner }

    private fun toMessage(message: IIMMessageBean): IMMessageBean {
        if (message is IMMessageBean) return message
        val bean = IMMessageBean()
        bean.localId = if (message.localId > 0 && messageIdTaken(message)) 0 else message.localId
        bean.owner = ownerOf(message)
        bean.messageId = message.messageId
        bean.senderId = message.senderId
        bean.receivedId = message.receivedId
        bean.messageType = message.messageType
        bean.conversationId = message.conversationId
        bean.conversationType = message.conversationType
        bean.sendTime = message.sendTime
        bean.localTime = message.localTime
        bean.isUnreadMessage = message.isUnreadMessage
        bean.sendState = message.sendState
        bean.payload = message.payload
        bean.isHidden = message.isHidden
        return bean
    }

    /** A local id taken from a packet id may collide with another row's _id: let SQLite choose. */
    private fun messageIdTaken(message: IIMMessageBean): Boolean = message.localId > Int.MAX_VALUE

    private fun toConversation(conversation: IIMConversationBean): IMConversationBean {
        if (conversation is IMConversationBean) return conversation
        val bean = IMConversationBean()
        bean.localId = conversation.localId
        bean.owner = conversation.owner.ifEmpty { owner }
        bean.conversationId = conversation.conversationId
        bean.conversationType = conversation.conversationType
        bean.user = conversation.user
        bean.group = conversation.group
        bean.isUnfollowedConversation = conversation.isUnfollowedConversation
        bean.unreadCount = conversation.unreadCount
        bean.maxLocalMsgId = conversation.maxLocalMsgId ?: "0"
        bean.noDisturbance = conversation.noDisturbance
        bean.groupReviewCount = conversation.groupReviewCount ?: ""
        return bean
    }

    /** A private conversation's id: the one both sides derive from their two uids. */
    private fun privateConversationId(peer: String): String =
        Fnv32Hasher.INSTANCE.hash(owner, peer)

    companion object {
        private const val PAGE_SIZE = 20

        /** Calls a Room DAO method written with a Continuation parameter as a suspend call. */
        private suspend inline fun <T> call(crossinline block: (Continuation<T>) -> Any?): T =
            suspendCoroutineUninterceptedOrReturn { block(it) }
    }
}
