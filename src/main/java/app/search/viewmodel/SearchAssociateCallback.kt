/*
 * Posts every associate-word response, successful or not, to the centre view model's
 * associateLiveData, and postValue lets this run off the main thread.
 */
package app.search.viewmodel

import com.milera.community.ui.search.bean.SearchAssociateWordBean
import com.milera.community.ui.search.viewmodel.SearchCentreViewModel
import com.milera.core.net.WrapResponse

class SearchAssociateCallback(private val model: SearchCentreViewModel) :
    (WrapResponse<SearchAssociateWordBean>) -> Unit {
    override fun invoke(it: WrapResponse<SearchAssociateWordBean>) {
        model.associateLiveData.postValue(it)
    }
}
