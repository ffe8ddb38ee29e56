package lib.common.app.ui.mine.view.preview

import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.milera.community.bean.event.UpdateResultEvent
import com.milera.community.databinding.ActivityCropImageBinding
import com.milera.community.ui.image.viewmodel.CropImageViewModel
import com.milera.community.ui.mine.view.preview.CropImageActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.framework.live.event.bus.EventBusHelper
import java.io.File
import java.io.FileOutputStream

/**
 * "Done" on the crop page: writes the part of the photo inside the crop frame to a JPEG in the
 * cache folder, reports the result under "KEY_CROP_RESULT" (UpdateResultEvent, with the page's
 * background flag) and marks the crop finished. Nothing happens while no photo is shown.
 */
class ConfirmClickListener(
    private val activity: CropImageActivity,
    private val binding: ActivityCropImageBinding
) : View.OnClickListener {

    override fun onClick(v: View) {
        val cropped = binding.photoView.getCroppedBitmap() ?: return
        binding.loadingView.show()
        activity.lifecycleScope.launch {
            val saved = withContext(Dispatchers.IO) {
                try {
                    val file = File(activity.cacheDir, "crop_${System.currentTimeMillis()}.jpg")
                    FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                    true
                } catch (e: Exception) {
                    false
                }
            }
            binding.loadingView.dismiss()
            EventBusHelper.post("KEY_CROP_RESULT", UpdateResultEvent(saved, activity.fromBackground))
            (activity.viewModel as CropImageViewModel).cropFinished.value = saved
        }
    }
}
