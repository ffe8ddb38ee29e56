package app.community.notice

import androidx.lifecycle.MutableLiveData
import com.milera.core.net.WrapResponse

/**
 * Posts whether a follow / unfollow request succeeded.
 */
class FollowResultHandler(private val result: MutableLiveData<Boolean>) : (WrapResponse<Any>) -> Unit {

    override fun invoke(response: WrapResponse<Any>) {
        result.postValue(response.isSuccessful())
    }
}
