/*
 * Handles a see-more tap by running a SelectTabAction, built from the fragment and keyword,
 * through ViewUtils.runAction.
 */
package app.search.listener

import app.base.util.ViewUtils
import com.milera.community.ui.search.view.ResultBoxFragment

class ResultBoxSeeMoreAction(private val fragment: ResultBoxFragment) : (String) -> Unit {
    override fun invoke(keyword: String) {
        ViewUtils.runAction(block = SelectTabAction(fragment, keyword))
    }
}
