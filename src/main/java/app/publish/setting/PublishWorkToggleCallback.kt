/*
 * Reacts to a boolean toggle by opening the activity's album picker when it is on, and does
 * nothing when it is off.
 */
package app.publish.setting

import com.milera.community.ui.publish.view.PublishWorkActivity

class PublishWorkToggleCallback(private val activity: PublishWorkActivity) : Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) {
        if (checked) {
            activity.openAlbumPicker()
        }
    }
}
