/*
 * Handles a tap on a content result: it reports the click to SearchTracker, then opens the
 * content's page URL in a web view if the fragment still has a context.
 */
package app.search.listener

import app.script.ActivityLauncher
import app.search.helper.SearchTracker
import com.milera.community.feed.bean.Content
import com.milera.community.ui.search.view.ResultBoxFragment
import com.milera.community.ui.search.viewmodel.SearchResultViewModel

class ResultBoxContentAction(private val fragment: ResultBoxFragment) : (Content, Int) -> Unit {
    override fun invoke(content: Content, position: Int) {
        // If no tab is selected, the tab id falls back to an empty string.
        SearchTracker.INSTANCE.trackSearchClick(
            content,
            (fragment.viewModel as SearchResultViewModel).sourcePageId,
            (fragment.viewModel as SearchResultViewModel).searchWord,
            (fragment.viewModel as SearchResultViewModel).currentTab?.id ?: "",
            position
        )
        // Tracking always runs, and only the navigation is skipped when getValidContext returns
        // null.
        fragment.getValidContext()?.let { safeContext ->
            ActivityLauncher.Launcher.openWebView(safeContext, content.pageUrl)
        }
    }
}
