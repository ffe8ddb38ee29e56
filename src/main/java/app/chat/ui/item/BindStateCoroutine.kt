package app.chat.ui.item

import app.im.helper.ImCoroutineScope
import app.im.util.ImuiApiProvider
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean
import kotlinx.coroutines.launch

private suspend fun bindState(messageEntity: IIMMessageBean) {
    // Only writes the message entity to the database through the IM API.
    ImuiApiProvider.getImuiApi().update2db(messageEntity)
}

/** Runs [bindState] on the IM scope; the own-message holder calls it once a stuck send is marked failed. */
fun launchBindState(messageEntity: IIMMessageBean) {
    ImCoroutineScope.scope.launch { bindState(messageEntity) }
}
