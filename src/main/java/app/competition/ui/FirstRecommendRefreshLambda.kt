/*
 * Refresh action that clears the activity's scroll state before reloading its data with both flags
 * true.
 */
package app.competition.ui

import com.milera.community.ui.kingkim.view.FirstRecommendActivity

internal class FirstRecommendRefreshLambda(private val activity: FirstRecommendActivity) : () -> Unit {
    override fun invoke() {
        activity.resetScrollState()
        activity.loadData(true, true)
    }
}
