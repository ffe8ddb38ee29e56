package app.community.dialog.callbacks

import androidx.lifecycle.MutableLiveData
import com.milera.community.bean.CoolFriendBean
import com.milera.community.ui.dialog.viewmodel.DesignerDialogViewModel
import com.milera.core.net.WrapListResponse

/**
 * Posts the friends response; the cast throws ClassCastException if friendsLiveData's value is not
 * a MutableLiveData.
 */
class DesignerFriendsCallback(private val viewModel: DesignerDialogViewModel) :
    (WrapListResponse<CoolFriendBean>) -> Unit {
    override fun invoke(it: WrapListResponse<CoolFriendBean>) {
        (viewModel.friendsLiveData.value as MutableLiveData<WrapListResponse<CoolFriendBean>>).postValue(it)
    }
}
