/*
 * Replaces conversationBean with the repository's row for the current conversation id, even when
 * none is found; without conversationInfo it does nothing.
 */
package app.im.privatechat

import com.renvozo.modularimframework.IMHelper

internal suspend fun ChatAbilityImpl.reloadConversationFromDb() {
    conversationInfo?.let {
        conversationBean = IMHelper.getMessageRepository().findConversation(
            it.getConversationId()
        )
    }
}
