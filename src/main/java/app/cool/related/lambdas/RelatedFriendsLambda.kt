/*
 * Hands each CoolFriendBean list response, unchanged, to the view model's list LiveData; postValue
 * lets this run off the main thread.
 */
package app.cool.related.lambdas

import com.milera.community.bean.CoolFriendBean
import com.milera.community.ui.cool.viewmodel.CoolRelatedViewModel
import com.milera.core.net.WrapListResponse

class RelatedFriendsLambda(private val viewModel:CoolRelatedViewModel) : (WrapListResponse<CoolFriendBean>) -> Unit {
    override fun invoke(response: WrapListResponse<CoolFriendBean>) {
        viewModel.getListLiveData().postValue(response)
    }

}
