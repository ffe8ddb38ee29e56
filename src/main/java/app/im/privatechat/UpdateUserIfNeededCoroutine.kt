/*
 * Replaces the peer user of the current private-chat conversation in memory and in the repository,
 * then raises the stranger hint. Nothing happens when the delegate returns no conversation.
 */
package app.im.privatechat

import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.bean.UserBean
import com.renvozo.modularimframework.bean.delegates.IIMUserBean

suspend fun PrivateChatAbilityImpl.updateUserIfNeededCoroutine(newUser: IIMUserBean) {
    val iimConversationBean = this.chatDelegate.getConversationImpl()
    iimConversationBean?.let {
        this.chatDelegate.conversationInfo?.user = newUser
        it.setUser(listOf(UserBean(newUser)))

        // The loading flag is raised only while no chat user has been set yet.
        if (this.chatUser == null) {
            this.loading.postValue(true)
        }
        this.strangerHint.postValue(true)
        IMHelper.getMessageRepository().updateUserInConversation(it, newUser)
    }
}
