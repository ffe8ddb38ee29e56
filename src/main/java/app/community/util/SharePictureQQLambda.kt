/*
 * Saves the given bitmap as a PNG in the app cache directory on the IO dispatcher, then posts a
 * share task to the main looper. Only if the save succeeds, that task points the QQ zone image
 * parameters at the file, turns on the not-installed toast and hands the parameters to the
 * platform's doAction. invoke returns after posting, before the share runs.
 */
package app.community.util

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.Utils
import com.renvozo.libmtsns.Tencent.PlatformTencent
import com.renvozo.libmtsns.framwork.i.Platform
import com.milera.community.R
import app.base.util.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SharePictureQQLambda constructor(
  private val bitmap: Bitmap,
  private val paramsImage: PlatformTencent.QzoneImageParams,
  private val platformQQ: Platform
) {

  suspend operator fun invoke() {

    withContext(Dispatchers.IO) {

      val cacheDir = Utils.getApp().cacheDir
      val targetPath = cacheDir.absolutePath + "/" + System.currentTimeMillis() + ".png"
      // Passing false keeps the bitmap alive here, because the posted task recycles it. If the
      // save fails, nothing is shared and the bitmap is never recycled.
      if (ImageUtils.save(bitmap, targetPath, Bitmap.CompressFormat.PNG, false)) {
        // Share on the main thread once the picture is written
        Handler(Looper.getMainLooper()).postDelayed({
          paramsImage.imagePath = targetPath
          paramsImage.showToastWhenUninstalled = true
          paramsImage.uninstalledMessage = ViewUtils.getString(R.string.share_uninstalled_qq)
          platformQQ.doAction(paramsImage)
          bitmap.recycle()
        }, 0)
      }
    }
  }

}
