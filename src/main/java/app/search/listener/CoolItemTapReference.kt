/*
 * Does the same work as CoolItemClickReference for a tapped user entry. The sentinel id selects a
 * result tab; any other id is tracked and then opens the profile, all inside ViewUtils.safeRun.
 */
package app.search.listener

import app.search.helper.SearchTracker
import com.milera.community.R
import com.milera.community.bean.CoolFriendBean
import com.milera.community.ui.profile.ProfileActivity
import com.milera.community.ui.search.view.ResultBoxFragment
import com.milera.community.ui.search.view.TabLayout
import com.milera.community.ui.search.viewmodel.SearchResultViewModel
import app.base.util.ViewUtils

class CoolItemTapReference(
    private val receiver: ResultBoxFragment
) : (CoolFriendBean) -> Unit {

    override fun invoke(cool: CoolFriendBean) {
        // Exceptions are handled by runSafely; return@safeRun exits only this lambda.
        ViewUtils.safeRun {
            // an id of "-2" switches to tab 4 instead of opening a profile
            if ("-2" == cool.id) {
                receiver.requireView()
                    .findViewById<TabLayout>(R.id.mSearchTabLayout)
                    .selectTab("4".toInt())
                return@safeRun
            }

            // The tab id falls back to an empty string when the view model has no current tab, and
            // the position is always passed as 0.
            SearchTracker.INSTANCE.trackSearchClick(cool,
                (receiver.viewModel as SearchResultViewModel).sourcePageId,
                (receiver.viewModel as SearchResultViewModel).searchWord, ((receiver.viewModel as SearchResultViewModel).currentTab?.id ?: ""), 0)

            // A null context skips opening the profile, but the click has already been tracked.
            receiver.getValidContext()?.let {
                ProfileActivity.start(it, "", cool.id.toInt())
            }
        }

    }

}
