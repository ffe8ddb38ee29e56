/*
 * Forwards a second-type click on the Discovery page to scrollToTypePosition, exactly as
 * SecondTypeClickRef does.
 */
package app.home.observer

import com.milera.community.bean.DiscoveryTypeBean
import com.milera.community.ui.home.view.DiscoveryFragment

class SecondTypeClickAltRef(private val base: DiscoveryFragment) :
    (DiscoveryTypeBean, Int) -> Unit {
    override fun invoke(p1: DiscoveryTypeBean, p2: Int) {
        base.scrollToTypePosition(p1, p2)
    }
}
