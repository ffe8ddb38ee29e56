/*
 * Forwards an up-explore tap on a recommend card, with its position, to the fragment's
 * onUpExploreListener.
 */
package app.home.observer

import com.milera.community.feed.bean.CardCommonBean
import com.milera.community.ui.home.view.FirstRecommendFragment

class RecommendUpExploreRef(private val base: FirstRecommendFragment) :
    (CardCommonBean, Int) -> Unit {

    override fun invoke(p1: CardCommonBean, p2: Int) {
        base.onUpExploreListener(p1, p2)
    }
}
