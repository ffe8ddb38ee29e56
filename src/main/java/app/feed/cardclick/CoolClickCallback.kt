/*
 * On a member click inside a Card3003Holder, reports a designer click with the position and the
 * member's id, fan count and content count. It then opens that member's profile.
 */
package app.feed.cardclick

import com.milera.community.feed.bean.Members
import com.milera.community.feed.holder.Card3003Holder
import com.milera.community.ui.profile.ProfileActivity

/**
 * Card3003Holder.callbackOnCoolClicked 的函数引用.
 */
class CoolClickCallback(private val receiver: Any) : (Members, Int) -> Unit {
    override fun invoke(members: Members, position: Int) {
        // receiver must be a Card3003Holder, or this cast throws ClassCastException.
        val card3003Holder = receiver as Card3003Holder
        card3003Holder.trackDesignerClick(
            "designer",
            position,
            members.id.toString(),
            members.fansCount,
            members.contentCount
        )
        ProfileActivity.start(card3003Holder.context, "", members.id.toInt())
    }
}
