/*
 * Forwards every cool-friend list response, with no success check, into the view model's
 * coolFriendsLiveData; postValue lets this run from any thread.
 */
package app.registerinfo.request

import com.milera.community.bean.CoolFriendBean
import com.milera.community.ui.registerinfo.vm.ChooseCategoryViewModel
import com.milera.core.net.WrapListResponse

class CoolFriendCallback(private val model: ChooseCategoryViewModel) :
    (WrapListResponse<CoolFriendBean>) -> Unit {

    override fun invoke(it: WrapListResponse<CoolFriendBean>) {
        model.coolFriendsLiveData.postValue(it)
    }
}
