package lib.common.app.ui.mine.view.preview

import android.view.View
import com.milera.community.ui.mine.view.preview.CropImageActivity

/** The crop page's close button: leaves without cropping. */
class CloseClickListener(private val activity: CropImageActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
