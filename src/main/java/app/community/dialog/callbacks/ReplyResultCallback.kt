/*
 * Passes each reply result to the supplied LiveData via postValue; if several arrive before the
 * main thread runs, observers see only the last.
 */
package app.community.dialog.callbacks

import androidx.lifecycle.MutableLiveData
import com.milera.community.bean.ReplyBean
import com.milera.core.net.WrapResponse

class ReplyResultCallback(private val replyLiveData:MutableLiveData<WrapResponse<ReplyBean>>):(WrapResponse<ReplyBean>)->Unit {
    override fun invoke(it: WrapResponse<ReplyBean>) {
        replyLiveData.postValue(it)
    }
}
