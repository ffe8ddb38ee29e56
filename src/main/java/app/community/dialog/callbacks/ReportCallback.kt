/*
 * Relays each report submission response unchanged into the supplied LiveData through postValue.
 */
package app.community.dialog.callbacks

import androidx.lifecycle.MutableLiveData
import com.milera.core.net.WrapResponse

class ReportCallback(private val reportLiveData:MutableLiveData<WrapResponse<Any>>):(WrapResponse<Any>)->Unit {
    override fun invoke(resp: WrapResponse<Any>) {
        reportLiveData.postValue(resp)
    }
}
