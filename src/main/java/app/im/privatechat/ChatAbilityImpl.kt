/*
 * Implements ConversationState for one conversation. It holds the ConversationInfo and a cached
 * conversation bean, and turns user actions into local repository writes and outgoing IM messages:
 * saving a draft, entering a conversation, deleting, recalling and resending. getConversationImpl
 * is the shared lookup, and most send paths read its maxLocalMsgId as the conversation point,
 * falling back to "0". The continuation-style overrides wrap a suspend lambda and start it with
 * startCoroutineUninterceptedOrReturn, so each returns either its result or the suspension marker.
 * conversationInfo must be set before use: getConversationInfo throws when it is null, and the
 * other methods return early or fall back to the Private conversation type.
 */
package app.im.privatechat

import androidx.lifecycle.MutableLiveData
import app.base2.BaseApplication
import app.misc.util.AppUtils3
import app.im.helper.ImCoroutineScope
import im.modular.conversation.api.ConversationInfo
import im.modular.conversation.api.ConversationState
import app.im.trace.ImTraceTimer
import app.pug.config.Logger2
import app.im.ImStatReporter
import app.im.NonBlankCheck
import app.mqtt.dispatch.IMClient
import app.im.flow.ReconnectTask
import im.message.PublishMessage
import im.message.body.EventMsgBody
import im.message.body.TextMsgBody
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.IMEventMessageTypeEnum
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.IMMessageSendStateEnum
import com.renvozo.modularimframework.IMNormalMessageTypeEnum
import com.renvozo.modularimframework.R
import com.renvozo.modularimframework.bean.ConversationBean
import com.renvozo.modularimframework.bean.GroupRelationshipBean
import com.renvozo.modularimframework.bean.IMPayload
import com.renvozo.modularimframework.bean.MessageBean
import com.renvozo.modularimframework.bean.UserBean
import com.renvozo.modularimframework.bean.delegates.IIMConversationBean
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean
import com.renvozo.modularimframework.bean.delegates.IIMUserBean
import com.renvozo.modularimframework.listener.AppIMStateListener
import com.renvozo.modularimframework.messagebody.EventMsgPayload
import com.renvozo.modularimframework.messagebody.MsgUserInfoPayload
import com.renvozo.mqtt.log.IMLog
import com.renvozo.mqtt.model.type.EventMessageType
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Open so that subclasses can extend the conversation behaviour; all state lives in the three
 * fields below plus the trigger.
 */
open class ChatAbilityImpl : ConversationState {

    @JvmField var conversationInfo: ConversationInfo? = null
    /**
     * Read once, when the object is constructed, for IMHelper.userKey. The draft and resend paths
     * take the sender info from conversationInfo?.selfUser instead of this field.
     */
    @JvmField var selfUser: IIMUserBean? = IMHelper.friendsRepository.getUserInfo(IMHelper.userKey, true)

    /**
     * Cache filled by getConversationImpl; once non-null it is returned without another repository
     * lookup.
     */
    internal var conversationBean: IIMConversationBean? = null

    /**
     * Starts as true and is exposed through getTrigger; nothing in this class posts a new value to
     * it.
     */
    private val trigger = MutableLiveData(true)

    /**
     * The !! throws a NullPointerException if this is called before conversationInfo is assigned.
     */
    override fun getConversationInfo(): ConversationInfo = conversationInfo!!

    override fun getSelfUser(): IIMUserBean? = selfUser

    override fun getTrigger(): MutableLiveData<Boolean> = trigger

    override fun setDraft(draft: CharSequence) {
        // An empty draft returns here, before any coroutine is launched or any message is
        // inserted.
        if (draft.isNullOrEmpty()) return
        // The work runs asynchronously on ImCoroutineScope, so setDraft returns before the message
        // is stored or sent.
        ImCoroutineScope.scope.launch {
            // With no relationId or no conversationId, the coroutine ends and nothing is inserted
            // or sent.
            val relationId = getConversationImpl()?.relationId ?: return@launch
            val conversationId = conversationInfo?.conversationId ?: return@launch

            val myInfo = conversationInfo?.selfUser?.let { MsgUserInfoPayload(it) }

            val messageBean = MessageBean().apply {
                // The wall-clock millisecond value becomes the local id. Its string form is also
                // the id passed to sendMessage below.
                localId = System.currentTimeMillis()
                senderId = IMHelper.userKey
                sendTime = IMHelper.currentTimeMillis2
                receivedId = relationId
                this.conversationId = conversationId
                sendState = IMMessageSendStateEnum.Sending.type
                messageType = IMNormalMessageTypeEnum.Text.type
                payload = IMPayload().apply {
                    text = draft.toString()
                    senderInfo = myInfo
                }
            }

            // The message is stored in the Sending state before the network send, so it exists
            // locally whatever the send outcome.
            IMHelper.messageRepository.insertMessage(messageBean, true, false)

            val msgBody = TextMsgBody().apply { payload = messageBean.payload?.toJson() }
            // Example: a bean whose maxLocalMsgId is "120" gives conPoint "120". A missing bean or
            // a null field gives "0".
            val conPoint = getConversationImpl()?.maxLocalMsgId ?: "0"
            IMHelper.sendMessage(
                "${messageBean.localId}",
                msgBody,
                messageBean.receivedId,
                messageBean.senderId,
                conPoint,
                conversationInfo?.conversationType ?: IMConversationTypeEnum.Private.type
            )
        }
    }

    override fun switchConversation(chatWithUserId: String) {
        // 网络端重连
        if (!IMHelper.isConnected2() && AppUtils3.isNetworkAvailable(BaseApplication.sApplication)) {
            IMHelper.reconnecting = true
            ImTraceTimer.traceStart("scene_im_reconnect_state")
            IMHelper.imStatistic.onLetterConnectState("0", "0", "")
            IMHelper.appStateListener.connectionState.postValue(AppIMStateListener.ConnectionStateEnum.Connecting)
            val client = IMClient.getInstance()
            IMLog.logDebug("----- reConnect() -----")
            ImStatReporter.getInstance().addObserver(NonBlankCheck("reConnect()"))
            client.flowExecutor?.let { connection ->
                connection.handler.post(ReconnectTask(connection))
            }
        }
        // Set synchronously, before the coroutine runs; reset() clears it to "" when loading
        // stops.
        IMHelper.uid = conversationInfo?.conversationId
        ImCoroutineScope.scope.launch {
            var relationId = getConversationImpl()?.relationId
            // Example: a private chat with no stored relationId and chatWithUserId "u1" loads with
            // relationId "u1". A group chat with no relationId keeps it blank and stops at the
            // next check.
            if (relationId.isNullOrBlank()) {
                // 私聊时没有 relationId 则使用对方的用户 id
                if (conversationInfo?.conversationType == IMConversationTypeEnum.Private.type) {
                    if (!chatWithUserId.isNullOrBlank()) {
                        relationId = chatWithUserId
                        Logger2.note("IMModular", "私聊使用 chatWithUserId 加载消息 ==> relationId为 $relationId")
                    }
                }
            }
            if (relationId.isNullOrBlank()) {
                IMHelper.statistics.printAndUploadLog("加载消息失败 ==> 因为relationId为 $relationId")
                return@launch
            }
            Logger2.i("IMModular", "开始 onLoadMessage() ==> in relationId: $relationId")
            val maxLocalMsgId = getConversationImpl()?.maxLocalMsgId ?: "0"
            // Messages are pulled starting from the conversation's maxLocalMsgId, or "0" when none
            // is known, using relationId as the target.
            IMHelper.pullMessages(maxLocalMsgId, "0", relationId, conversationInfo?.conversationType ?: IMConversationTypeEnum.Private.type)
        }
    }

    /**
     * Only IMHelper.uid is cleared here; the cached conversationBean and the connection state are
     * left as they are.
     */
    override fun reset() {
        Logger2.i("IMModular", "onStopLoadMessage() ==> in conversationId:${IMHelper.uid}")
        IMHelper.uid = ""
    }

    /**
     * Lookup order: the cached bean, then the repository by conversationId, then a new bean. A new
     * bean is owned by the current user, gets a one-element user list and/or a group relation from
     * the info, and is inserted. If conversationInfo is null, the elvis returns conversationBean,
     * which is still null at that point.
     */
    internal suspend fun getConversationImpl(): IIMConversationBean? {
        if (conversationBean != null) return conversationBean
        return conversationInfo?.let { info ->
            conversationBean = IMHelper.messageRepository.findConversation(info.conversationId)
            if (conversationBean == null) {
                conversationBean = ConversationBean().apply {
                    owner = IMHelper.userKey
                    conversationType = info.conversationType
                    conversationId = info.conversationId
                    info.user?.let { user = listOf(UserBean(it)) }
                    info.group?.let { group = GroupRelationshipBean(it) }
                }
                (conversationBean as ConversationBean).let {
                    IMHelper.messageRepository.insertConversation(it)
                }
            }
            return@let conversationBean
        } ?: conversationBean
    }

    /**
     * Returns the bean directly when the lookup finishes without suspending. Otherwise it returns
     * the suspension marker and completion receives the bean later.
     */
    override fun loadConversation(completion: Continuation<IIMConversationBean?>): Any? =
        suspend { getConversationImpl() }.startCoroutineUninterceptedOrReturn(completion)

    /**
     * Despite its name, this runs deleteMessageImpl. The !! holds because the start call returns
     * either Unit or the suspension marker, never null.
     */
    override fun deliverMessage(message: IIMMessageBean, completion: Continuation<in Unit>): Any =
        suspend { deleteMessageImpl(message) }.startCoroutineUninterceptedOrReturn(completion)!!

    /**
     * The message is deleted locally first, then a DelMessage event carrying the same messageId is
     * published so the other side can delete it too.
     */
    private suspend fun deleteMessageImpl(message: IIMMessageBean) {
        IMHelper.messageRepository.deleteMessage(message.messageId, true)
        val convType = conversationInfo?.conversationType ?: IMConversationTypeEnum.Private.type
        val eventPayload = EventMsgPayload().apply {
            this.createdAt = message.sendTime
            this.sendId = message.senderId
            this.receiveId = message.receivedId
            this.type = IMEventMessageTypeEnum.DelMessage.type
        }
        val msgBody = EventMsgBody().apply { payload = eventPayload.convertToJson() }
        val publishMessage = PublishMessage(
            msgBody,
            if (message.receivedId == IMHelper.userKey) message.senderId else message.receivedId,
            IMHelper.userKey,
            convType
        )
        publishMessage.identify = publishMessage.identify
        publishMessage.eventMessageId = message.messageId
        publishMessage.eventMessageType = EventMessageType.DelMessage.type
        IMHelper.messageSender.send(publishMessage)
    }

    /**
     * Publishes a Recall event for the message's id, using its stored receivedId and senderId as
     * they are. Unlike the delete path, it changes nothing in the local repository.
     */
    override fun processMessage(message: IIMMessageBean, completion: Continuation<in Unit>): Any? = suspend {
        val convType = conversationInfo?.conversationType ?: IMConversationTypeEnum.Private.type
        val eventPayload = EventMsgPayload().apply {
            this.createdAt = message.sendTime
            this.sendId = message.senderId
            this.receiveId = message.receivedId
            this.type = IMEventMessageTypeEnum.Recall.type
        }
        val msgBody = EventMsgBody().apply { payload = eventPayload.convertToJson() }
        val publishMessage = PublishMessage(msgBody, message.receivedId, message.senderId, convType)
        publishMessage.eventMessageId = message.messageId
        publishMessage.eventMessageType = EventMessageType.Recall.type
        IMHelper.messageSender.send(publishMessage)
    }.startCoroutineUninterceptedOrReturn(completion)

    /**
     * Despite its name, this runs resendMessageImpl, which resends the given message.
     */
    override fun replyToMessage(message: IIMMessageBean, completion: Continuation<in Unit>): Any =
        suspend { resendMessageImpl(message) }.startCoroutineUninterceptedOrReturn(completion)!!

    /**
     * The message is first restamped with a new sendTime, the Sending state and fresh sender info,
     * and persisted. It is then dispatched by type. Any type other than Text, Picture, Video or
     * Card only gets this update and is not sent.
     */
    private suspend fun resendMessageImpl(message: IIMMessageBean) {
        message.sendTime = IMHelper.currentTimeMillis2
        message.sendState = IMMessageSendStateEnum.Sending.type
        message.payload?.senderInfo = conversationInfo?.selfUser?.let { MsgUserInfoPayload(it) }
        IMHelper.messageRepository.updateMessage(message, true)
        val convType = conversationInfo?.conversationType ?: IMConversationTypeEnum.Private.type
        when (message.messageType) {
            IMNormalMessageTypeEnum.Text.type -> {
                val msgBody = TextMsgBody()
                msgBody.payload = message.payload?.toJson()
                val conPoint = getConversationImpl()?.maxLocalMsgId ?: "0"
                IMHelper.sendMessage(
                    message.localId.toString(),
                    msgBody,
                    message.receivedId,
                    message.senderId,
                    conPoint,
                    convType
                )
            }
            IMNormalMessageTypeEnum.Picture.type ->
                resendPicture(message, convType)
            IMNormalMessageTypeEnum.Video.type ->
                resendVideo(message, convType)
            // Card messages go out through sendTextMessage with the current conversation point.
            IMNormalMessageTypeEnum.Card.type -> {
                val conPoint = getConversationImpl()?.maxLocalMsgId ?: "0"
                IMHelper.sendTextMessage(message, conPoint, convType)
            }
        }
    }

    private suspend fun resendPicture(message: IIMMessageBean, convType: Int) {
        // 重发图片
        val originImage = message.payload?.img?.find { it.imgType == 1 }
        val previewImage = message.payload?.img?.find { it.imgType == 2 }
        // Failed is recorded only when the origin url is missing and the preview is either absent
        // or has an empty url. A preview with a url records nothing, and execution continues below
        // in every case.
        if (originImage?.url.isNullOrEmpty()) {
            if (previewImage != null && previewImage.url.isEmpty()) {
                message.sendState = IMMessageSendStateEnum.Failed.type
                IMHelper.messageRepository.updateMessage(
                    message,
                    AppUtils3.getString2(
                        R.string.im_resend_state_origin_image_url_is_empty
                    )
                )
            } else if (previewImage == null) {
                message.sendState = IMMessageSendStateEnum.Failed.type
                IMHelper.messageRepository.updateMessage(
                    message,
                    AppUtils3.getString2(
                        R.string.im_resend_state_origin_image_url_is_null
                    )
                )
            }
        }

        // A non-empty preview url wins over the origin url. If neither image has a url, nothing is sent.
        val uploadData = previewImage?.url?.takeIf { it.isNotEmpty() } ?: originImage?.url?.takeIf { it.isNotEmpty() } ?: return
        // An http or https url means the image is already hosted, so only the message is sent. Any
        // other value is uploaded through mediaSelect, which receives this coroutine's
        // continuation. The third argument tells it whether a preview image exists.
        if (uploadData.startsWith("http://") || uploadData.startsWith("https://")) {
            val conPoint = getConversationImpl()?.maxLocalMsgId ?: "0"
            IMHelper.sendImageMessage(message, conPoint, convType)
        } else {
            suspendCoroutineUninterceptedOrReturn<Unit> { IMHelper.mediaSelect.uploadMedia(uploadData, null, previewImage != null, message, it) }
        }
    }

    /**
     * Checks the video url before the send step; resendPayloadMedia repeats the null check itself.
     */
    private suspend fun resendVideo(message: IIMMessageBean, convType: Int) {
        val videoUrl = message.payload?.url
        // A missing or empty url is recorded as Failed and nothing is resent.
        if (videoUrl.isNullOrEmpty()) {
            message.sendState = IMMessageSendStateEnum.Failed.type
            IMHelper.messageRepository.updateMessage(message, AppUtils3.getString2(R.string.im_resend_state_video_url_is_empty))
            return
        }

        resendPayloadMedia(message, convType)
    }

    private suspend fun resendPayloadMedia(
        message: IIMMessageBean,
        convType: Int
    ) {
        val videoUrl = message.payload?.url ?: return
        // A remote http or https video url is sent as a custom message without uploading.
        if (videoUrl.startsWith("http://") || videoUrl.startsWith("https://")) {
            // 说明这条消息是服务器消息
            val conPoint = getConversationImpl()?.maxLocalMsgId ?: "0"
            IMHelper.sendCustomMessage(message, conPoint, convType)
        } else {
            // 本地消息
            val imageUrl = message.payload?.img?.find { it.imgType == 2 || it.imgType == 1 }

            if (imageUrl == null) {
                // Without a cover, a type-0 image is uploaded together with the video path. If
                // that is missing too, nothing is sent and the message keeps the Sending state set
                // in resendMessageImpl.
                val thumbUrl = message.payload?.img?.find { it.imgType == 0 }
                if (thumbUrl != null) suspendCoroutineUninterceptedOrReturn<Unit> { IMHelper.mediaSelect.uploadMedia(thumbUrl.url, videoUrl, false, message, it) }
            } else {
                suspendCoroutineUninterceptedOrReturn<Unit> { IMHelper.mediaSelect.uploadVideo(videoUrl, imageUrl.url, message, it) }
            }
        }
    }
}
