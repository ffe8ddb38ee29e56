/*
 * Downloads a URL into the "zcool" download folder on the IO dispatcher. It then asks the media
 * scanner to index the new file and passes the file's path to the callback. Each failure path
 * passes an empty string instead.
 */
package app.ellevex.download

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.media.pushfile.downloadRepeatTask
import app.storage.DownloadDirs
import com.blankj.utilcode.util.FileUtils
import com.milera.community.app.AppContext
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun downloadImage(url: String, callback: (String) -> Unit) {
    val folder = DownloadDirs.getDownloadDir("zcool")
    val filename = FileUtils.getFileName(url)
    if (TextUtils.isEmpty(filename)) {
        callback("")
        return
    }
    // The millisecond timestamp prefix keeps repeated saves of the same URL from sharing one file
    // name.
    val file = File(folder, "${System.currentTimeMillis()}_$filename")
    val saved = file.absolutePath
    // The download task is itself a suspend block; it yields the saved path or an empty string
    val path = withContext(Dispatchers.IO) { downloadRepeatTask(url, saved, true) }
    if (!TextUtils.isEmpty(path)) {
        val uri = Uri.fromFile(file)
        AppContext.application?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        callback(path)
    }
    else {
        // The target file is deleted before failure is reported.
        FileUtils.delete(file)
        callback("")
    }
}
