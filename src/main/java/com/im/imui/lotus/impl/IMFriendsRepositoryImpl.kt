/*
 * Connects the IM framework's friends contract to the app's imui API. getUserInfo answers
 * synchronously, but only for the logged-in user, and gives null for anyone else. Other users must
 * be fetched through requestUserInfo. That method launches on the shared ImCoroutineScope and
 * passes the bean from the asynchronous lookup to the caller's callback.
 */
package com.im.imui.lotus.impl

import androidx.annotation.Keep
import app.im.helper.ImCoroutineScope
import app.im.util.ImuiApiProvider
import com.renvozo.library.lotus.base.LotusProxy
import com.renvozo.modularimframework.bean.GroupRelationshipBean
import com.renvozo.modularimframework.bean.IMMessageEnter
import com.renvozo.modularimframework.bean.delegates.IIMUserBean
import com.renvozo.modularimframework.lotus.IMFriendsRepository
import kotlinx.coroutines.launch

@Keep
@LotusProxy("MODULE_IM_FRIENDS")
class IMFriendsRepositoryImpl : IMFriendsRepository {
    override fun openChat(
        chatWithUid: String,
        function: (IMMessageEnter) -> Unit
    ) {
        ImCoroutineScope.scope.launch {
        }
    }

    override fun getUserInfo(uid: String, synchronize: Boolean): IIMUserBean? {
        // The uid must match the logged-in id exactly, so a lookup of another user's uid (or an
        // empty one) returns null here, even if that user is known elsewhere.
        return if (uid == ImuiApiProvider.imuiApi.getLoginUserId()) {
            ImuiApiProvider.imuiApi.getLoginUserBean()
        } else {
            null
        }
    }

    override fun requestUserInfo(
        uid: String,
        result: (IIMUserBean) -> Unit
    ) {
        // The method returns at once because the work is started on the shared IM scope. The
        // result reaches the callback later, from inside getUserInfo's own callback.
        ImCoroutineScope.scope.launch {
            ImuiApiProvider.imuiApi.getUserInfo(uid) {
                // A user the app can't find leaves the caller without an answer.
                it?.let(result)
            }
        }
    }

    override fun openGroupChat(bean: GroupRelationshipBean, chatId: String) {

    }

    override fun requestGroupInfo(groupId: Long, result: (GroupRelationshipBean) -> Unit) {
    }
}
