/*
 * Switches the competition screen's ViewPager2 to the given page index when invoked as an (Int) ->
 * Unit, scrolling smoothly because the constant passed is true.
 */
package app.competition.ui

import android.app.Activity
import androidx.viewpager2.widget.ViewPager2
import com.milera.community.R
import com.milera.community.ui.kingkim.view.CompetitionActivity

/**
 * 竞赛/活动页面 Tab 切换器
 */
private const val PAGE_SWITCH_ANIM_ENABLED = true

internal class CompetitionPageSwitcher(
    private val activity: CompetitionActivity
) : (Int) -> Unit {
    override fun invoke(target: Int) {
        // The pager is looked up again on every call, so the activity's layout must already be
        // inflated.
        val viewPager = (activity as Activity).findViewById<ViewPager2>(R.id.mCompetitionViewPagerView)
        viewPager.setCurrentItem(target, PAGE_SWITCH_ANIM_ENABLED)
    }
}
