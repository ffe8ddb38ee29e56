/*
 * Renders the crop view's selected area of the activity's bitmap into a new bitmap at most 720 px
 * wide. It writes that bitmap as JPEG to a fixed cache file and returns the file's URI as the
 * activity result. Drawing and writing run on the IO dispatcher, between showLoading and
 * dismissLoading. The activity finishes whether or not a bitmap was set.
 */
package account.listeners

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import com.milera.account.activity.AccountCropActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

suspend fun AccountCropActivity.cropSaveCoroutine() {
    if (bitmap != null) {
        showLoading()

        withContext(Dispatchers.IO) {
            val rect = dataBinding.pcvCropPhoto.cropRect
            val scale: Float = dataBinding.pcvCropPhoto.bitmapScale
            val bitmapMatrix = dataBinding.pcvCropPhoto.bitmapMatrix

            var width: Int = rect.width().toInt()
            var height: Int = rect.height().toInt()

            //输出宽度最大720，高度按比例缩放
            if (width > 720) {
                val extScale = 720f / rect.width()
                width = 720
                // Example: a 1440x1000 crop gives extScale 0.5, so the output is 720x500. Adding
                // 0.5f rounds the height to the nearest pixel instead of truncating it.
                height = ((rect.height() * extScale) + 0.5f).toInt()
            }

            val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            val m = Matrix()
            m.reset()
            m.postScale(scale, scale)
            //图片原点在当前矩阵下的位置
            val origin = RectF()
            bitmapMatrix.mapRect(origin)
            // Shifts the scaled image so that the crop rectangle's top-left corner lands at the
            // canvas origin.
            m.postTranslate(origin.left - rect.left, origin.top - rect.top)

            // Applied after the translation, so it shrinks the already-positioned image to match
            // the 720-wide output chosen above.
            if (rect.width() > 720) {
                val extScale = 720f / rect.width()
                m.postScale(extScale, extScale)
            }
            canvas.drawBitmap(bitmap!!, m, null)
            var fos: OutputStream? = null
            try {
                // The path is the same every time, so each crop overwrites the previous file.
                val f = File(externalCacheDir, "/account/photoCrop/crop.jpg")
                if (!f.parentFile.exists()) {
                    f.parentFile.mkdirs()
                }
                fos = FileOutputStream(f)
                out.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                val intent = Intent()
                intent.data = Uri.fromFile(f)
                // The result is set only after compress has returned.
                setResult(Activity.RESULT_OK, intent)
            } catch (ex: Exception) {
            } finally {
                try {
                    fos?.close()
                } catch (ex: Exception) {
                }
            }
        }
        dismissLoading()
    }
    finish()
}
