/*
 * Logs a timing_publish_pop_click event with the localized cancel string as click_type and does
 * nothing else.
 */
package app.mine.listener

import app.base.util.ViewUtils
import com.milera.community.R
import com.milera.community.ui.mine.view.MineCompositionTypeFragment

internal class PublishCancelAction(private val f: MineCompositionTypeFragment) : () -> Unit {

    override fun invoke() {
        ViewUtils.trackEvent(
            "timing_publish_pop_click",
            "click_type",
            ViewUtils.getString(R.string.text_cancel)
        )
    }

}
