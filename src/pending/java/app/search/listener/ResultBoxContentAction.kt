package app.search.listener

import app.script.ActivityLauncher
import app.search.helper.SearchTracker
import com.milera.community.feed.bean.Content
import com.milera.community.ui.search.view.ResultBoxFragment

class ResultBoxContentAction(private val fragment: ResultBoxFragment) : (Content, Int) -> Unit {
    override fun invoke(content: Content, position: Int) {
        // The click is tracked first; a missing current tab is reported as an empty tab id.
        SearchTracker.trackSearchClick(
            content,
            fragment.viewModel.sourcePageId,
            fragment.viewModel.searchWord,
            fragment.viewModel.currentTab?.id ?: "",
            position
        )
        // When safeContext is null, no web view opens, but the click is still tracked.
        fragment.safeContext?.let { safeContext ->
            ActivityLauncher.get().openWebView(safeContext, content.pageUrl)
        }
    }
}
