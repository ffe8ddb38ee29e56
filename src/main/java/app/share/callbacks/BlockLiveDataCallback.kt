/*
 * Forwards each response into the given LiveData with postValue, so it can be called from any
 * thread.
 */
package app.share.callbacks

import androidx.lifecycle.MutableLiveData
import com.milera.core.net.WrapResponse

class BlockLiveDataCallback(private val blockLiveData: MutableLiveData<WrapResponse<Any>>) : (WrapResponse<Any>) -> Unit {
    override fun invoke(it: WrapResponse<Any>) {
        blockLiveData.postValue(it)
    }
}
