/*
 * Sends an auto-reply setting to the IM API off the main thread and publishes the Boolean it
 * returns through LiveData, which AutoReplyViewModel callers observe.
 */
package app.im.replay

import androidx.lifecycle.MutableLiveData
import app.im.util.ImuiApiProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AutoReplyStatusModel : AutoReplyViewModel {

    val status = MutableLiveData<Boolean>()

    override fun getEnabledLiveData() = status

    override fun sendReply(
        id: String,
        type: Int,
        content: String,
        autoReplySwitch: Int,
        scope: CoroutineScope
    ) {
        scope.launch {
            withContext(Dispatchers.IO) {
                // The blocking API call runs on IO; the launch is bound to the caller's scope, so
                // cancelling that scope drops the pending result.
                val result = ImuiApiProvider.getImuiApi()
                    .setReplyMessage(id, type, content, autoReplySwitch);
                withContext(Dispatchers.Main) {
                    status.postValue(result)
                }
            }
        }
    }
}
