/*
 * Relays each reply response into the supplied LiveData with postValue, so the request may finish
 * on a background thread.
 */
package app.community.dialog.callbacks

import androidx.lifecycle.MutableLiveData
import com.milera.community.bean.ReplyBean
import com.milera.core.net.WrapResponse

class ReplyCallback(private val replyLiveData:MutableLiveData<WrapResponse<ReplyBean>>):(WrapResponse<ReplyBean>)->Unit {
    override fun invoke(it: WrapResponse<ReplyBean>) {
        replyLiveData.postValue(it)
    }
}
