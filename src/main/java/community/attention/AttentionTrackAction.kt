/*
 * Sends exposure events for items in the follow-page recommended-user list, and ignores any item
 * that is not an AttentionCoolBean.
 */
package community.attention

import app.base.util.trackEvent
import com.milera.community.bean.AttentionCoolBean
import com.milera.community.ui.home.holder.AttentionCoolListViewHolder

class AttentionTrackAction(private val holder: AttentionCoolListViewHolder) :
    Function2<Any, Int, Unit> {
    override fun invoke(item: Any, pos: Int) {
        if (item !is AttentionCoolBean) return
        val authorId = item.memberId
        val paramMap = HashMap<String, Any?>()
        // The memberId values "-1" and "-2" choose their own events and send an empty map. Any
        // other id sends author_id and position_id.
        val event = when (authorId) {
            "-1" -> "followpage_finduser_show"

            "-2" -> "followpage_alluser_show"

            else -> {
                paramMap["author_id"] = item.memberId
                paramMap["position_id"] = pos
                "followpage_zcooluser_show"
            }
        }
        trackEvent(event, paramMap)
    }

}
