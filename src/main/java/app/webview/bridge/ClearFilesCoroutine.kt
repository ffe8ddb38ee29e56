/*
 * Deletes each listed path, ignoring whether each delete succeeds.
 */
package app.webview.bridge

import java.io.File

fun clearFiles(files: ArrayList<String>) {
    files.forEach {
        val file = File(it)
        file.delete()
    }
}
