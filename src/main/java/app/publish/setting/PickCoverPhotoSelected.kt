/*
 * Takes the photos picked for a cover and, if the first is a local photo, sends its path to the
 * activity for cropping and updates the cover list's selected position to -1.
 */
package app.publish.setting

import com.milera.community.ui.album.config.model.Photo
import com.milera.community.ui.album.config.model.LocalPhoto
import com.milera.community.ui.publish.view.PickCoverActivity

class PickCoverPhotoSelected(activity: PickCoverActivity) : (List<Photo>?) -> Unit {

    private val activity: PickCoverActivity

    init {
        this.activity = activity
    }

    override fun invoke(it: List<Photo>?) {
        // Null or empty lists do nothing, and photos after the first are ignored.
        if (it.isNullOrEmpty()) {
            return
        }
        val photo = it.first()
        if (photo is LocalPhoto) {
            val path = photo.picture.path
            activity.cropImage(path)
            activity.coverItemHolder.updateSelectedPosition(-1, true)
        }
    }
}
