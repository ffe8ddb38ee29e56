package lib.common.app.ui.mine.view.preview

import androidx.lifecycle.Observer
import com.milera.community.ui.mine.view.preview.CropImageActivity

/** Closes the crop page once the crop is done (CropImageViewModel.cropFinished set to true). */
class CropResultObserver(private val activity: CropImageActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (value == true) {
            activity.finish()
        }
    }
}
