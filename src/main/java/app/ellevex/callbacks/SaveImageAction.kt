package app.ellevex.callbacks

import com.milera.community.ui.image.view.ElleVexActivity

/**
 * A no-argument action that hands the save request to ElleVexActivity.
 */
class SaveImageAction(private val activity: ElleVexActivity) : () -> Unit {
    override fun invoke() {
        ElleVexActivity.requestSaveImage(activity)
    }
}
