/*
 * Delivers a successful interests-category list response to the choose-category view model's
 * interestsLiveData; a failed response is silently dropped, leaving observers on the last posted
 * value.
 */
package app.registerinfo.request

import com.milera.community.ui.registerinfo.bean.InterestsCategoryEntity
import com.milera.community.ui.registerinfo.vm.ChooseCategoryViewModel
import com.milera.core.net.WrapListResponse

class InterestsCategoryCallback(private val model: ChooseCategoryViewModel) :
    (WrapListResponse<InterestsCategoryEntity>) -> Unit {

    override fun invoke(it: WrapListResponse<InterestsCategoryEntity>) {
        if (it.isSuccessful()) {
            model.interestsLiveData.postValue(it)
        }
    }
}
