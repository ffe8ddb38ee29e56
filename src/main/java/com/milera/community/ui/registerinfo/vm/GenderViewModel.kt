/*
 * Holds three mutable city lists and two request objects, each request paired with a LiveData of
 * list responses that is created lazily on first access.
 */
package com.milera.community.ui.registerinfo.vm

import androidx.lifecycle.MutableLiveData
import app.register.api.CityRequest
import app.register.api.HotCityRequest
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.ui.registerinfo.bean.CityEntity
import com.milera.core.net.WrapListResponse

class GenderViewModel : CommonVM() {
    @JvmField var cities = ArrayList<CityEntity>()
    @JvmField var provinces = ArrayList<CityEntity>()
    @JvmField var districts = ArrayList<CityEntity>()

    val cityRepository = HotCityRequest()
    val provinceLiveData by lazy { MutableLiveData<WrapListResponse<CityEntity>>() }

    val professionRepository = CityRequest()
    val cityLiveData by lazy { MutableLiveData<WrapListResponse<CityEntity>>() }
}
