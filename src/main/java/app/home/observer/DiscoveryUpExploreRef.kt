/*
 * Forwards an up-explore tap on a Discovery card, with its position, to the fragment's
 * onUpExploreListener.
 */
package app.home.observer

import com.milera.community.feed.bean.CardCommonBean
import com.milera.community.ui.home.view.DiscoveryFragment

class DiscoveryUpExploreRef(private val base: DiscoveryFragment) :
    Function2<CardCommonBean, Int, Unit> {
    override fun invoke(card: CardCommonBean, pos: Int) {
        base.onUpExploreListener(card, pos)

    }
}
