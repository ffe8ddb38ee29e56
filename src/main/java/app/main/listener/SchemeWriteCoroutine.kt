/*
 * Overwrites scheme.json in the temp download directory with the given text. Any exception is
 * logged and not rethrown.
 */
package app.main.listener

import app.storage.DownloadDirs
import com.blankj.utilcode.util.LogUtils
import java.io.File

suspend fun schemeWriteCoroutine(fileContent: String) {
    try {
        val filePath = DownloadDirs.getTempDir(true) + "scheme.json"
        val file = File(filePath)
        file.writeText(fileContent)
    } catch (e: Exception) {
        LogUtils.e(e)
    }
}
