/*
 * Fills in a group chat's group data, first from the locally stored conversation and otherwise by
 * fetching the group by its numeric id. On either path the group goes into the state's group field
 * and into conversationInfo, and trigger is inverted so its observers reload. The fetch path also
 * inserts a new conversation row and then reloads the conversation from the database.
 */
package app.im.privatechat

import app.im.helper.ImCoroutineScope
import app.pug.config.Logger2
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.bean.ConversationBean
import kotlinx.coroutines.launch

suspend fun GroupConversationState.refreshGroupBean() {
    state.conversationInfo ?: return
    val conversationID = state.conversationInfo?.getConversationId() ?: return
    var conv = IMHelper.getMessageRepository().findConversation(conversationID)
    var groupInDb = conv?.group
    Logger2.info(
        "IMModular",
        "getGroupBean ==> conversation: " + conv + ", groupInConversation: " + groupInDb
    )

    // Both the row and its group must exist; a row without a group is handled like a missing row.
    if (conv != null && groupInDb != null) {
        group = conv.group
        state.conversationInfo?.setGroup(conv.group)
        trigger.postValue(trigger.value?.not())
    } else {
        // A null or non-numeric groupIdText ends the refresh without any change.
        groupIdText?.toLongOrNull()?.let { groupIdLong ->

            IMHelper.getFriendsRepository().requestGroupInfo(groupIdLong) { newGroupInfo ->
                ImCoroutineScope.scope.launch {
                    group = newGroupInfo
                    state.conversationInfo?.setGroup(newGroupInfo)

                    IMHelper.getMessageRepository().insertConversation(ConversationBean().apply {
                        owner = IMHelper.getUserKey()
                        conversationId = groupIdLong.toString()
                        conversationType = IMConversationTypeEnum.Group.type
                        unreadCount = 0
                        isUnfollowedConversation = false
                        group = newGroupInfo
                        maxLocalMsgId = "0"
                    })
                    // Inverts the flag, so true becomes false; a null value posts null.
                    trigger.postValue(trigger.value?.not())

                    ImCoroutineScope.scope.launch {
                        state.reloadConversationFromDb()
                    }
                    Logger2.info(
                        "IMModular",
                        "getGroupBean ==> reloadConversationFromDB"
                    )
                }
            }
        }
    }
}
