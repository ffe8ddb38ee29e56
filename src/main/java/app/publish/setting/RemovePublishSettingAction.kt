/*
 * Discards the publish settings: resets the draft manager, then removes the settings fragment if
 * it is added and nulls the activity's reference to it.
 */
package app.publish.setting

import app.album.selection.PublishDraftManager
import com.milera.community.ui.publish.view.PublishWorkActivity

class RemovePublishSettingAction(activity: PublishWorkActivity) : () -> Unit {

    private val activity: PublishWorkActivity

    init {
        this.activity = activity
    }

    override fun invoke() {
        // The draft is reset even when there is no fragment to remove.
        PublishDraftManager.reset()
        val transaction = activity.supportFragmentManager.beginTransaction()
        if (activity.settingFragment != null && activity.settingFragment!!.isAdded) {
            transaction.remove(activity.settingFragment!!)
            transaction.commitAllowingStateLoss()
            activity.settingFragment = null
        }
    }
}
