package app.community.notice

import androidx.lifecycle.MutableLiveData
import com.milera.community.bean.MsgManagerBean
import com.milera.core.net.WrapResponse

/**
 * Posts the notification switches the server keeps for the user; a failed read posts nothing.
 */
class MsgManagerHandler(private val result: MutableLiveData<MsgManagerBean>) : (WrapResponse<MsgManagerBean>) -> Unit {

    override fun invoke(response: WrapResponse<MsgManagerBean>) {
        val data = response.data
        if (response.isSuccessful() && data != null) {
            result.postValue(data)
        }
    }
}
