/*
 * Saves the given bitmap as a PNG file in the download directory returned for "zcool", then asks
 * the media scanner to index it and recycles the bitmap, all on the IO dispatcher.
 */
package app.community.util

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import app.storage.DownloadDirs
import com.blankj.utilcode.util.ImageUtils
import com.milera.community.app.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class SavePicToSdLambda constructor(private val bitmap: Bitmap) {

    suspend operator fun invoke() = withContext(Dispatchers.IO) {

        val downloadDir = DownloadDirs.getDownloadDir("zcool")

        // The file name is the current time in milliseconds, so a time of 1234 gives
        // "<dir>/1234.png".
        val targetPath = downloadDir + "/" + System.currentTimeMillis() + ".png"
        ImageUtils.save(bitmap, targetPath, Bitmap.CompressFormat.PNG, false)
        val file = File(targetPath)
        val uri = Uri.fromFile(file)
        // Ask the media scanner to index the saved picture
        AppContext.application?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        // Once this suspend call returns, the bitmap has been recycled and the caller must not
        // draw or reuse it.
        bitmap.recycle()

    }

}
