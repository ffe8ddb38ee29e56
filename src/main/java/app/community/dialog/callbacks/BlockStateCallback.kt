/*
 * Relays each block response into the given LiveData with postValue, so background threads can
 * call it.
 */
package app.community.dialog.callbacks

import androidx.lifecycle.MutableLiveData
import com.milera.core.net.WrapResponse

class BlockStateCallback(private val blockLiveData:MutableLiveData<WrapResponse<Any>>):(WrapResponse<Any>)->Unit {
    override fun invoke(it: WrapResponse<Any>) {
        blockLiveData.postValue(it)
    }
}
