/*
 * Forwards each loaded friends-list response to the dialog view model's friends LiveData.
 */
package app.community.dialog.callbacks

import com.milera.community.bean.CoolFriendBean
import com.milera.community.ui.dialog.viewmodel.CoolDialogViewModel
import com.milera.core.net.WrapListResponse

class CoolFriendsLoadHandler(private val viewModel: CoolDialogViewModel) :
    (WrapListResponse<CoolFriendBean>) -> Unit {

    override fun invoke(it: WrapListResponse<CoolFriendBean>) {
        // postValue passes the whole wrapper, failures included, so observers must check success
        // themselves.
        viewModel.friends.postValue(it)
    }

}
