/*
 * Posts a city list response to the gender view model's cityLiveData only when it reports success;
 * failed responses are dropped without notice.
 */
package app.registerinfo.request

import com.milera.community.ui.registerinfo.bean.CityEntity
import com.milera.community.ui.registerinfo.vm.GenderViewModel
import com.milera.core.net.WrapListResponse

class GenderCityCallback(private val model: GenderViewModel) :
    (WrapListResponse<CityEntity>) -> Unit {

    override fun invoke(it: WrapListResponse<CityEntity>) {
        if (it.isSuccessful()) {
            model.cityLiveData.postValue(it)
        }
    }
}
