package lib.common.app.ui.mine.view.preview

import androidx.lifecycle.Observer
import com.milera.community.bean.event.UpdateResultEvent
import com.milera.community.ui.mine.view.preview.PhotoPreViewActivity

/**
 * Result of the crop page opened from the preview. A successful crop closes the preview as well;
 * a failed one keeps it open for another pick.
 */
class CropResultListener(private val activity: PhotoPreViewActivity) : Observer<UpdateResultEvent> {
    override fun onChanged(value: UpdateResultEvent) {
        if (value.success) {
            activity.finish()
        }
    }
}
