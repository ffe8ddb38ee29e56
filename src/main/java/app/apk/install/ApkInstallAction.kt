/*
 * Wraps a download URL and its MD5 as a no-argument function that starts the download.
 */
package app.apk.install

import app.base2.BaseApplication

class ApkInstallAction(
    private val url: String,
    private val md5: String,
) : () -> Unit {
    override fun invoke() {
        ApkDownloadHelper.instance.startDownload(BaseApplication.sApplication, url, md5)
    }
}
