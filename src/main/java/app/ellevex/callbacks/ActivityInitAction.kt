/*
 * Runs the given activity's onImageClickedAction each time this no-argument callback is invoked.
 */
package app.ellevex.callbacks

import com.milera.community.ui.image.view.ElleVexActivity

class ActivityInitAction(private val activity: ElleVexActivity) : () -> Unit {
    override fun invoke() {
        val defaultIndex = ElleVexActivity.defaultIndex
        activity.onImageClickedAction()
        return
    }
}
