/*
 * Stateless listener that does nothing with any bean or position passed.
 */
package app.community.dialog.holder

import com.milera.community.bean.CoolFriendBean

/** 空监听器。 */
object NoOpBeanIndexListener : (CoolFriendBean, Int) -> Unit {
    override fun invoke(bean: CoolFriendBean, pos: Int) {
        /* no-op */
    }
}
