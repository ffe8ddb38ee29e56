/*
 * Reselects the saved tab on the profile pager without a scroll animation.
 */
package app.mine.listener

import androidx.viewpager2.widget.ViewPager2
import com.milera.community.R
import com.milera.community.ui.mine.view.MineFragment

internal class MineTabRestoreAction(private val f: MineFragment) : () -> Unit {

    override fun invoke() {
        // Applies pending child fragment transactions first, so the pager's pages are in place
        // before the jump.
        f.childFragmentManager.executePendingTransactions()
        requireNotNull(f.view).findViewById<ViewPager2>(R.id.mViewPagerMine)!!
            .setCurrentItem(f.currentTabIndex, false)
    }

}
