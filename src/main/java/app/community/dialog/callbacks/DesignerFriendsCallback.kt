/*
 * Acts as a function value for the friends request; postValue lets it run off the main thread, and
 * observers receive the list on the main thread.
 */
package app.community.dialog.callbacks

import com.milera.community.bean.CoolFriendBean
import com.milera.community.ui.dialog.viewmodel.DesignerDialogViewModel
import com.milera.core.net.WrapListResponse

/**
 * Posts the friends response to friendsLiveData.
 */
class DesignerFriendsCallback(private val viewModel: DesignerDialogViewModel) :
    (WrapListResponse<CoolFriendBean>) -> Unit {
    override fun invoke(it: WrapListResponse<CoolFriendBean>) {
        viewModel.friendsLiveData.postValue(it)
    }
}
