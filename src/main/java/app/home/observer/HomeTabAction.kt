/*
 * Scrolls the home tab at the given index back to the top.
 */
package app.home.observer

import com.milera.community.ui.home.view.HomeFragment

class HomeTabAction(private val base: HomeFragment) : (Int) -> Unit {
    override fun invoke(index: Int) {
        base.scrollToTop(index)
    }
 
}
