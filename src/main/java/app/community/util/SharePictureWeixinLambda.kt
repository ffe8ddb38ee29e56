/*
 * Saves the given bitmap as a PNG in the app cache directory on the IO dispatcher. If the save
 * succeeds, it posts a task to the main looper that sets the Weixin image parameters to that path
 * and calls the platform's doAction. The caller resumes once the task is posted, not once the
 * share has run.
 */
package app.community.util

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.Utils
import com.renvozo.libmtsns.Weixin.PlatformWeixin
import com.renvozo.libmtsns.framwork.i.Platform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SharePictureWeixinLambda constructor(
  private val bitmap: Bitmap,
  private val params: PlatformWeixin.ImageShareParams,
  private val platformWeixin: Platform
) {

  suspend operator fun invoke() = withContext(Dispatchers.IO) {

    val cacheDir = Utils.getApp().cacheDir
    val targetPath = cacheDir.absolutePath + "/" + System.currentTimeMillis() + ".png"
    // The bitmap is recycled only inside the posted task, so it stays valid until the share
    // starts. If the save fails, it is left for the caller.
    if (ImageUtils.save(bitmap, targetPath, Bitmap.CompressFormat.PNG, false)) {
      // Share on the main thread once the picture is written
      Handler(Looper.getMainLooper()).postDelayed({
        params.imagePath = targetPath
        platformWeixin.doAction(params)
        bitmap.recycle()
      }, 0)
    }
  }

}
