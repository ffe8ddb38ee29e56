/*
 * Forwards the report entry list, success or failure alike, into the supplied LiveData with
 * postValue, with no filtering or checks here.
 */
package app.community.dialog.callbacks

import androidx.lifecycle.MutableLiveData
import com.milera.community.bean.ReportBean
import com.milera.core.net.WrapListResponse

class ReportListCallback(private val reportListBean:MutableLiveData<WrapListResponse<ReportBean>>) :(WrapListResponse<ReportBean>)->Unit {
    override fun invoke(it: WrapListResponse<ReportBean>) {
        reportListBean.postValue(it)
    }
}
