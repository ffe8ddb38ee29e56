package app.im.privatechat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagingData
import app.im.helper.ImCoroutineScope
import app.im.trace.Fnv32Hasher
import app.misc.util.AppUtils3
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.bean.IMMessageEnter
import com.renvozo.modularimframework.bean.delegates.IIMConversationBean
import com.renvozo.modularimframework.bean.delegates.IIMGroupBean
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean
import com.renvozo.modularimframework.bean.delegates.IIMMessageDBView
import com.renvozo.modularimframework.bean.delegates.IIMUserBean
import im.modular.conversation.api.ConversationDataSource
import im.modular.conversation.api.ConversationInfo
import im.modular.conversation.api.ConversationState
import kotlinx.coroutines.launch
import androidx.arch.core.util.Function
import kotlin.coroutines.Continuation

/**
 * Private chat with one user; most calls go to chatDelegate, whose conversation id is hashed from
 * the logged-in user key and chatWithUserId.
 */
class PrivateChatAbilityImpl(
    private val chatWithUserId: String,
    internal val chatUser: IIMUserBean?,
    private val isStranger: Boolean
) : ConversationDataSource, ConversationState {

    override fun getSelfUser(): IIMUserBean? = chatDelegate.selfUser

    override fun getConversationId(): String = conversationKey

    internal val chatDelegate = ChatAbilityImpl().apply {
        conversationInfo = object : ConversationInfo {

            override fun getUser(): IIMUserBean? = user

            override fun setUser(user: IIMUserBean) {
                this.user = user
            }

            override fun getGroup(): IIMGroupBean? = group

            override fun setGroup(group: IIMGroupBean) {
                this.group = group
            }

            // A null chatUser falls back to the friends repository lookup.
            private var user = chatUser ?: IMHelper.getFriendsRepository().getUserInfo(
                chatWithUserId,
                false
            )

            private var group: IIMGroupBean? = null

            private var selfUser = IMHelper.getAccountRepository().getSelfUser()

            private val conversationId =
                Fnv32Hasher.INSTANCE.hash(IMHelper.getUserKey(), chatWithUserId)

            private val conversationType = IMConversationTypeEnum.Private.type

            init {
                // A null reply is ignored; otherwise the reply either raises strangerHint or
                // starts an update.
                IMHelper.getFriendsRepository().requestUserInfo(chatWithUserId) { newUserInfo ->
                    when {
                        newUserInfo == null -> {
                            // Do nothing
                        }

                        // Only a non-null first pendant URL that differs counts as a change
                        newUserInfo.avatar_url.equals(chatUser?.avatar_url, false)
                                && newUserInfo.screen_name == chatUser?.screen_name
                                && (chatUser != null && newUserInfo.in_blacklist == chatUser.in_blacklist)
                                && newUserInfo.pendants?.firstOrNull()?.url.let { it == null || it == chatUser?.pendants?.firstOrNull()?.url }
                                && newUserInfo.expertUser == chatUser?.expertUser
                                && (chatUser != null && newUserInfo.mtChat == chatUser.mtChat) -> {
                            // Reached only when chatUser is non-null and every compared field
                            // matches; a null chatUser always takes the update branch.
                            strangerHint.postValue(true)
                        }

                        else -> {
                            ImCoroutineScope.scope.launch {
                                this@PrivateChatAbilityImpl.updateUserIfNeededCoroutine(
                                    newUserInfo
                                )
                            }
                        }

                    }
                }
            }

            override fun getConversationId(): String = conversationId

            override fun getConversationType(): Int = conversationType

            override fun getSelfUser(): IIMUserBean? = selfUser

            override fun clearCache() {
                // Reopening the chat refreshes messageEnter; a null reply leaves it unchanged.
                IMHelper.getFriendsRepository().openChat(chatWithUserId) { newEnterInfo ->
                    newEnterInfo?.let { messageEnter.postValue(it) }
                }
            }
        }
    }

    override fun loadConversation(completion: Continuation<IIMConversationBean?>): Any? {
        return chatDelegate.loadConversation(completion)
    }

    override fun getMessagesLiveData(): LiveData<List<IIMMessageBean>> {
        return messageList
    }

    override fun getConversationInfo(): ConversationInfo {
        return chatDelegate.getConversationInfo()
    }

    override fun deliverMessage(messageBean: IIMMessageBean, completion: Continuation<in Unit>): Any {
        return chatDelegate.deliverMessage(messageBean, completion)
    }

    override fun replyToMessage(messageBean: IIMMessageBean, completion: Continuation<in Unit>): Any {
        return chatDelegate.replyToMessage(messageBean, completion)
    }

    override fun getCurrentUser(): IIMUserBean? = chatDelegate.conversationInfo?.getUser()

    override fun setDraft(draftText: CharSequence) {
        chatDelegate.setDraft(draftText)
    }

    override fun processMessage(messageBean: IIMMessageBean, completion: Continuation<in Unit>): Any? {
        return chatDelegate.processMessage(messageBean, completion)
    }

    override fun switchConversation(s: String) {
        chatDelegate.switchConversation(s)
    }

    override fun getTrigger(): MutableLiveData<Boolean> = trigger

    override fun reset() {
        chatDelegate.reset()
    }

    private var strangerFixed = false

    override fun refresh() {
        ImCoroutineScope.scope.launch {
            // strangerFixed limits fixStrangerConversation to one run per instance, and only for
            // strangers.
            if (isStranger && !strangerFixed) {
                strangerFixed = true
                IMHelper.getMessageRepository()
                    .fixStrangerConversation(chatDelegate.conversationInfo?.getConversationId().toString())
            }
        }
    }

    /**
     * Starts true; each flip makes pagedMessages switch to a new source.
     */
    private val trigger = MutableLiveData(true)

    val loading = MutableLiveData(false)

    val strangerHint = MutableLiveData(false)

    val messageEnter = MutableLiveData<IMMessageEnter>()

    /**
     * Rebuilt through UserMessageListMapper each time trigger emits.
     */
    val pagedMessages: LiveData<PagingData<IIMMessageDBView>> =
        Transformations.switchMap(trigger, UserMessageListMapper(this) as Function<Boolean, LiveData<PagingData<IIMMessageDBView>>>)

    /**
     * conversationId returns this value, fixed at construction.
     */
    val conversationKey = chatDelegate.conversationInfo?.getConversationId().orEmpty()

    /**
     * Same hash as the conversation id, so messages and conversation share one key.
     */
    private val messageList =
        IMHelper.getMessageRepository().getMsgList(Fnv32Hasher.INSTANCE.hash(IMHelper.getUserKey(), chatWithUserId))
}
