/*
 * Posts a successful CityEntity list response to the gender view model's provinceLiveData;
 * unsuccessful ones are ignored, so observers keep the previous value.
 */
package app.registerinfo.request

import com.milera.community.ui.registerinfo.bean.CityEntity
import com.milera.community.ui.registerinfo.vm.GenderViewModel
import com.milera.core.net.WrapListResponse

class GenderCityListCallback(private val model: GenderViewModel) : (WrapListResponse<CityEntity>) -> Unit {

    override fun invoke(it: WrapListResponse<CityEntity>) {
        if (it.isSuccessful()) {
            model.provinceLiveData.postValue(it)
        }
    }
}
