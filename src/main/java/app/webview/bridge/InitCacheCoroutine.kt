/*
 * Clears two WebView media folders under the app cache directory and removes files older than
 * seven days from a third, retained folder.
 */
package app.webview.bridge

import android.content.Context
import app.misc.util.AppUtils3
import java.io.File

fun initCache(context: Context) {
    // 清理 webview 缓存图片的目录
    val cacheFolder =
        AppUtils3.getCacheDirPath(context) + File.separator + "webview_media_tmp"
    val oldFolder = File(AppUtils3.getCacheDirPath(context), "webview_temp_image")
    // 清理缓存目录的图片
    AppUtils3.deleteFile(oldFolder, true)
    // 清理缓存目录的所有文件
    AppUtils3.deleteFile(File(cacheFolder), false)

    // 清理7天前的缓存
    val caches = AppUtils3.getCacheDirPath(context) + File.separator + "webview_media_tmp_7"
    val cachesFolder = File(caches)
    cachesFolder.listFiles()?.forEach {
        // Seven days is 604,800,000 ms. listFiles returns null for a missing folder, which skips
        // the loop, and only direct children are checked.
        if (System.currentTimeMillis() - it.lastModified() > 7L * 24 * 3600 * 1000) {
            it.delete()
        }
    }
}
