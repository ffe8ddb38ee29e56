/*
 * Reports a follow event, sends a silent follow request with the reversed status, then flips the
 * status of the list item at the given position and redraws that row.
 */
package app.register.info.callbacks

import app.community.request.FollowRequest
import com.milera.community.bean.CoolFriendBean
import com.milera.community.ui.registerinfo.view.ChooseCategoryFragment
import com.milera.community.ui.registerinfo.vm.ChooseCategoryViewModel
import app.base.util.ViewUtils

/**
 * 关注或取消关注酷友
 * */
class FollowCoolFriendAction(private val fragment: ChooseCategoryFragment) : Function2<CoolFriendBean, Int, Unit> {
    override fun invoke(bean: CoolFriendBean, position: Int) {
        // A focusStatus of 2 gives is_friend 1 and cancel 0; any other status gives is_friend 0
        // and cancel 1.
        val isFriend = if (bean.focusStatus == 2) 1 else 0
        val eventMap = HashMap<String, Any>()
        eventMap["source_page"] = "register_page"
        eventMap["is_friend"] = isFriend
        eventMap["cancel"] = isFriend xor 1
        eventMap["content_type"] = ""
        ViewUtils.trackEventWithParams("followSuccess", eventMap)

        val viewModel = fragment.viewModel as ChooseCategoryViewModel
        viewModel.fetchDataSilent(FollowRequest(bean.id, 1, bean.reverseStatus()))

        // Only a CoolFriendBean at that position is updated and redrawn.
        val entity = fragment.items[position]
        if (entity is CoolFriendBean) {
            entity.focusStatus = bean.reverseStatus()
            fragment.adapter.notifyItemChanged(position)
        }
    }
}
