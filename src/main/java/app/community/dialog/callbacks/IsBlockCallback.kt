/*
 * Relays each is-blocked query response into the given LiveData with postValue, from any thread.
 */
package app.community.dialog.callbacks

import androidx.lifecycle.MutableLiveData
import com.milera.core.net.WrapResponse

class IsBlockCallback(private val isBlockLiveData:MutableLiveData<WrapResponse<Any>>) :(WrapResponse<Any>)->Unit{
    override fun invoke(it: WrapResponse<Any>) {
        isBlockLiveData.postValue(it)
    }
}
