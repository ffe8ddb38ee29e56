/*
 * Shared stateless callback that ignores the CoolFriendBean and position it gets.
 */
package app.community.dialog.holder

import com.milera.community.bean.CoolFriendBean

/** 空动作常量。 */
object NoOpBeanIndexAction : (CoolFriendBean, Int) -> Unit {
    override fun invoke(bean: CoolFriendBean, pos: Int) {
        /* no-op */
    }
}
