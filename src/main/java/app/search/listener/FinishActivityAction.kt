/*
 * When invoked, calls finish on the held picture-search result activity.
 */
package app.search.listener

import com.milera.community.ui.search.view.PicSearchPicResultActivity

class FinishActivityAction(
    private val activity: PicSearchPicResultActivity
) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }

}
