package base.vendor.library.device.storage.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.StatFs
import java.io.File

/**
 * Device checks the update dialog runs before it downloads a package: free external storage, an
 * already downloaded file, a connected network. The last connectivity lookup is kept.
 */
object DeviceUtils {

    @JvmField
    var connectivityManager: ConnectivityManager? = null

    @JvmField
    var activeNetworkInfo: NetworkInfo? = null

    /** Whether external storage is mounted with at least minFreeKb kilobytes free. */
    @JvmStatic
    fun isStorageAvailable(minFreeKb: Long): Boolean {
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
            return false
        }
        return try {
            val stat = StatFs(Environment.getExternalStorageDirectory().path)
            stat.availableBytes / 1024 >= minFreeKb
        } catch (e: Exception) {
            false
        }
    }

    /** Whether path names an existing, non-empty file. */
    @JvmStatic
    fun isFileValid(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        val file = File(path)
        return file.isFile && file.length() > 0
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        connectivityManager = manager
        val info = manager.activeNetworkInfo
        activeNetworkInfo = info
        return info != null && info.isConnected
    }
}
