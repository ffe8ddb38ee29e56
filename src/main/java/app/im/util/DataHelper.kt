/*
 * Builds IM data beans and pushes outgoing messages into local storage and the send path.
 * createUserBean fills a UserBean from flat arguments. createCardMessage assembles a card
 * MessageBean for a user or a group, with a payload holding the title, price, cover image and
 * sender info. recordToDB takes such a message, makes sure a conversation exists for it, saves it
 * and sends it, all inside ImCoroutineScope.scope.
 */
package app.im.util

import app.im.helper.ImCoroutineScope
import app.im.trace.Fnv32Hasher
import app.utils.saveMessage
import app.utils.toIMConversationBean
import com.im.imui.lotus.impl.IMFriendsRepositoryImpl
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.IMMessageSendStateEnum
import com.renvozo.modularimframework.IMNormalMessageTypeEnum
import com.renvozo.modularimframework.bean.ConversationBean
import com.renvozo.modularimframework.bean.IMImageInfo
import com.renvozo.modularimframework.bean.IMPayload
import com.renvozo.modularimframework.bean.MessageBean
import com.renvozo.modularimframework.bean.PendantBean
import com.renvozo.modularimframework.bean.ReplyInfoBean
import com.renvozo.modularimframework.bean.UserBean
import com.renvozo.modularimframework.messagebody.MsgUserInfoPayload
import kotlinx.coroutines.launch

/**
 * DATA处理类
 */
object DataHelper {

    /**
     * Every argument except uid has an empty, zero or null default, so callers can pass only what
     * they know, as IMClickableSpan does with uid, name, avatar and zcUid.
     */
    fun createUserBean(
        uid: Long,
        screenName: String = "",
        avatarUrl: String = "",
        zcUid: Long = 0,
        user_type: Int = 0,
        last_response: Long = 0,
        desc: String = "",
        expert_level: Int = 0,
        age: Int = 0,
        followed_status: Int = 0,
        relation: Int = 0,
        auth_type: Int = 0,
        identityDesc: String = "",
        registration_time: Long = 0,
        gender: String = "",
        user_tag_list: List<PendantBean>? = null,
        shop_type: Int = 0,
        expertUser: String = "",
        is_vip: Boolean = false,
        replyInfoBean: ReplyInfoBean? = null,
    ): UserBean {
        // The constructor is positional, so this order must match UserBean's parameter order; uid
        // fills both of the first two slots.
        return UserBean(
            uid, uid, zcUid, user_type, screenName, last_response,
            avatarUrl, desc, expert_level, age, followed_status, relation,
            auth_type, identityDesc, registration_time, gender, user_tag_list, shop_type,
            expertUser, is_vip, replyInfoBean,
        )
    }



    /**
     * 将补全后的消息持久化到数据库，并发送聊天消息。
     *
     */
    fun MessageBean.recordToDB(receivedType:Int,receivedId:Long) {
        val message = this
        // Runs asynchronously on the shared scope, so recordToDB returns at once and the caller
        // gets no signal of success or failure.
        ImCoroutineScope.scope.launch {
            // 首先查询会话是否存在
            val conversation = IMHelper.getMessageRepository().findConversation(message.conversationId)
            // A missing conversation is created from fetched group or user info, chosen by
            // receivedType, and an existing one only has its unfollowed flag cleared; in every
            // case the message is then saved and sent.
            if (conversation == null) {
                // 如果会话不存在，需要创建会话
                val friendsRepository: IMFriendsRepositoryImpl = IMFriendsRepositoryImpl()
                if (receivedType == IMConversationTypeEnum.Group.type) {
                    friendsRepository.requestGroupInfo(receivedId) {
                        // The insert runs inside the info callback in a fresh coroutine, so the
                        // save and send below do not wait for the conversation to be stored.
                        ImCoroutineScope.scope.launch {
                            val groupConversationBean = ConversationBean().apply {
                                this.owner = IMHelper.getUserKey()
                                this.conversationId = message.conversationId
                                this.conversationType = IMConversationTypeEnum.Group.type
                                this.isUnfollowedConversation = false
                                this.group = it
                            }
                            IMHelper.getMessageRepository()
                                .insertConversation(toIMConversationBean(groupConversationBean))
                        }
                    }
                } else {
                    friendsRepository.requestUserInfo(receivedId.toString()) {
                        ImCoroutineScope.scope.launch {
                            val someUserConversationBean = ConversationBean().apply {
                                this.owner = IMHelper.getUserKey()
                                this.conversationId = message.conversationId
                                this.conversationType = IMConversationTypeEnum.Private.type
                                this.isUnfollowedConversation = false
                                // A null user response still inserts the conversation, only
                                // without a user list.
                                this.user = if (it != null) listOf<UserBean>(UserBean(it)) else null
                            }
                            IMHelper.getMessageRepository()
                                .insertConversation(toIMConversationBean(someUserConversationBean))
                        }
                    }
                }
            } else if (conversation.isUnfollowedConversation) {
                // 如果会话存在但状态为未关注，修改为已关注
                IMHelper.getMessageRepository()
                    .fixStrangerConversation(conversation.conversationId)
            }
            // The message is saved before it is sent, so it is stored with whatever send state the
            // caller set, which is Sending for createCardMessage output.
            saveMessage(message, true, false)

            IMHelper.sendTextMessage(message, "0", receivedType)

        }
    }

    /**
     * Only builds and returns the message; nothing is stored or sent here.
     */
    fun createCardMessage(
        receivedId:Long,
        conversationType:Int,
        coverUrl: String,
      
        coverImageWidth:Int, coverImageHeight:Int,
        titleText: String, cardScheme: String, cardPrice: String, cardCurrency: String,
        titleContent: String, jumpText: String,
        orderType: Int, ext: String
    ): MessageBean {

        val image =
            IMImageInfo(0, 1, coverImageWidth, coverImageHeight, coverUrl)
        val imageInfos: List<IMImageInfo> = listOf(image)
        val msgBean = MessageBean()
        msgBean.localId = System.currentTimeMillis()
        msgBean.senderId = IMHelper.getUserKey()
        msgBean.sendTime = IMHelper.getCurrentTimeMillis2()
        msgBean.receivedId = receivedId.toString()
        // Group chats use the group id itself as conversationId, and private chats hash senderId
        // with receivedId. For example, a card to group 42 gets conversationId "42", while a card
        // to user 42 gets the hash of the current user key and "42".
        msgBean.conversationId =
            if (conversationType == IMConversationTypeEnum.Group.type) msgBean.receivedId else Fnv32Hasher.INSTANCE.hash(
                msgBean.senderId, msgBean.receivedId)
        msgBean.conversationType = conversationType
        msgBean.sendState = IMMessageSendStateEnum.Sending.type
        msgBean.messageType = IMNormalMessageTypeEnum.Card.type

        val payload = IMPayload()
        payload.text = titleText
        payload.img = imageInfos
        payload.scheme = cardScheme
        payload.price = cardPrice
        payload.formType = orderType
        payload.currency = cardCurrency
        payload.picDesc = titleContent

        // ext and jumpText are assigned only when non-empty, so an empty string leaves the
        // payload's default value in place.
        if (ext.isNotEmpty()) {
            payload.ext = ext
        }

        if (jumpText.isNotEmpty()) {
            payload.jumpText = jumpText
        }

        // Sender info is attached only when a logged-in user is available; otherwise the payload
        // carries no senderInfo.
        val loginUserBean = ImuiApiProvider.getImuiApi().getLoginUserBean()
        if(loginUserBean!=null) {
            payload.senderInfo = MsgUserInfoPayload(loginUserBean)
        }
        msgBean.payload = payload
        return msgBean
    }
}
