package lib.common.app.ui.mine.view.preview

import android.Manifest
import android.os.Build
import android.view.View
import com.milera.community.ui.mine.view.preview.PhotoPreViewActivity

/**
 * "Change photo" on the preview page: once the album may be read, opens it to pick the photo to
 * crop. A refused permission leaves the page as it is.
 */
class PublishClickListener(private val activity: PhotoPreViewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        activity.permissionHelper.request({ activity.openCropForPictures() }, permission)
    }
}
