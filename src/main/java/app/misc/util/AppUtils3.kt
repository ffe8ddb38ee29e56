package app.misc.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.text.TextUtils
import app.base2.BaseApplication
import app.market.ExternalStorage
import com.google.gson.JsonSyntaxException
import com.renvozo.library.util.Debug.Debug
import com.renvozo.mtxx.core.gson.GsonHolder
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * The merged helper object (files, streams, network, activities, JSON). The IM part owns the whole
 * object (src/pending until its IM members compile); this holds the members the web container
 * calls, with the same bodies, so the web layer can run before the rest lands.
 */
object AppUtils3 {

    var connectivityManager: ConnectivityManager? = null

    var activeNetworkInfo: NetworkInfo? = null

    @JvmStatic
    fun closeSilently(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
                Debug.e(e)
            }
        }
    }

    /**
     * 获取缓存目录路径
     */
    @JvmStatic
    fun getCacheDirPath(context: Context?): String? {
        // With external storage mounted, a null context returns null; when it is unmounted,
        // context must not be null. externalCacheDir can be null, hence the fallback path.
        if (ExternalStorage.isMounted()) {
            if (context == null) return null
            var cacheFile = context.externalCacheDir
            if (cacheFile == null) {
                cacheFile = File(Environment.getExternalStorageDirectory(), "/Android/data/" + context.applicationInfo.packageName + "/cache/")
            }
            if (!cacheFile.exists()) {
                cacheFile.mkdirs()
            }
            return cacheFile.path
        } else {
            return context!!.cacheDir.path
        }
    }

    /**
     * 保障 path 中的文件目录在文件系统中有效
     */
    @JvmStatic
    fun getOrCreateDir(path: String?): File? {
        if (!ExternalStorage.isMounted()) {
            return null
        }
        if (path == null || TextUtils.isEmpty(path)) {
            return null
        }
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     *  判断是否安装了该包名的应用
     */
    @JvmStatic
    fun isPackageInstalled(packageName: String?): Boolean {
        var pInfo: PackageInfo? = null
        try {
            val pm = BaseApplication.sApplication.packageManager
            pInfo = pm.getPackageInfo(packageName!!, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return pInfo != null
    }

    @JvmStatic
    fun getString2(id: Int): String {
        return BaseApplication.sApplication.resources.getString(id)
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        var res = -1
        try {
            // Every call also stores the manager and the network info in the object fields. Only a
            // connected network counts as available, including one whose extraInfo contains "wap"
            // after its first character. No network, a disconnected one, or a failure gives false.
            connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            activeNetworkInfo = connectivityManager!!.activeNetworkInfo
            if (activeNetworkInfo == null) { //没有网络连接
                res = -3
            } else if (!activeNetworkInfo!!.isConnected) {
                res = -1
            } else if (!TextUtils.isEmpty(activeNetworkInfo!!.extraInfo) && activeNetworkInfo!!.extraInfo
                    .lowercase(Locale.getDefault()).indexOf("wap") > 0
            ) { //wap 接入点
                res = -5
            } else {
                res = 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
            res = -4
        }
        return res == 1 || res == -5
    }

    /**
     * 判断传入的activity是否可操作
     * @param activity Activity
     * @return true：Activity销毁 false：未销毁
     */
    @JvmStatic
    fun isActivityGone(activity: Activity?): Boolean {
        return activity == null || activity.isDestroyed || activity.isFinishing
    }

    @JvmStatic
    fun getFileExtension(path: String?): String? {
        return if (path != null && path != "") {
            val i = path.lastIndexOf(".")
            // Examples: "a.txt" gives "txt", ".bashrc" gives null because a leading dot does not
            // count, and "a." gives "".
            if (i > 0 && i + 1 <= path.length) path.substring(
                i + 1,
                path.length
            ) else null
        } else null
    }

    @JvmStatic
    fun deleteFile(file: File?, recursion: Boolean): Boolean {
        return deleteRecursive(file, recursion, true)
    }

    /**
     * With renamed, a file or directory is first renamed to "<path>_del", which frees the original
     * path before the contents are removed; a leftover "_del" is deleted first. The result is true
     * for any path that existed, except a plain file deleted without renaming, which reports
     * delete().
     */
    @JvmStatic
    fun deleteRecursive(file: File?, recursion: Boolean, renamed: Boolean): Boolean {
        var file = file ?: return false
        if (!file.exists()) {
            return false
        }
        if (file.isFile) {
            if (!renamed) {
                return file.delete()
            }
            deleteWithRename(file)
        }
        if (file.isDirectory) {
            if (recursion) {
                if (renamed) {
                    val del = File(file.absolutePath + "_del")
                    if (del.exists()) {
                        deleteFile(del, true)
                    }
                    file.renameTo(del)
                    file = del
                }
                val fileList = file.listFiles()
                if (fileList != null && fileList.isNotEmpty()) {
                    for (f in fileList) {
                        // Children of an already renamed directory are deleted in place.
                        deleteRecursive(f, true, false)
                    }
                }
                file.delete()
            } else {
                // Without recursion, the directory itself stays, and each child is removed fully
                // with rename first.
                val fileList = file.listFiles()
                if (fileList != null && fileList.isNotEmpty()) {
                    for (f in fileList) {
                        deleteRecursive(f, true, true)
                    }
                }
            }
        }
        return true
    }

    @JvmStatic
    fun getActivity(context: Context?): Activity? {
        // Activity is tested before ContextWrapper because an Activity is itself a ContextWrapper.
        // Base contexts are followed until an Activity or a non-wrapper is reached.
        if (context is Activity) {
            return context
        } else if (context is ContextWrapper) {
            return getActivity(context.baseContext)
        }
        return null
    }

    /**
     * If renameTo fails, the "_del" file does not exist, so false is returned and the original
     * stays.
     */
    @JvmStatic
    fun deleteWithRename(originFile: File?): Boolean {
        if (originFile == null || !originFile.exists()) {
            return false
        }
        val renamed = File(originFile.absolutePath + "_del")
        if (renamed.exists()) {
            renamed.delete()
        }
        originFile.renameTo(renamed)
        return renamed.delete()
    }

    /**
     * A length of -1 copies to the end of the stream. Otherwise at most length bytes are written,
     * each read asks for at most min(length, 8192) bytes, and bytes read past length are
     * discarded. Example: length 10000 writes 8192, then the first 1808 of the next read. A source
     * shorter than length is copied whole without error. dest is flushed, but neither stream is
     * closed.
     */
    @Throws(IOException::class)
    @JvmStatic
    fun copyStream(src: InputStream, dest: OutputStream, length: Int) {
        if (length == -1) {
            val buff = ByteArray(8192)
            while (true) {
                val n = src.read(buff)
                if (n == -1) {
                    break
                }
                dest.write(buff, 0, n)
            }
        } else {
            val buff = ByteArray(8192)

            // 保持每次读取的长度一致，直到读到指定的大小结束
            val bufferSize = Math.min(length, buff.size)
            var len = length.toLong()
            var readLen: Int
            while (src.read(buff, 0, bufferSize).also { readLen = it } != -1) {
                if (len <= readLen) {
                    dest.write(buff, 0, len.toInt())
                    break
                } else {
                    dest.write(buff, 0, readLen)
                    len -= readLen.toLong()
                }
            }
        }
        dest.flush()
    }

    /**
     * Both streams are closed in every case, even after a failed copy.
     */
    @JvmStatic
    fun copyStreamSafe(src: InputStream?, dest: OutputStream?): Boolean {
        return try {
            copyStream(src!!, dest!!, -1)
            true
        } catch (e: IOException) {
            false
        } finally {
            closeSilently(src)
            closeSilently(dest)
        }
    }

    @JvmStatic
    fun <T> parseJson(jsonString: String?, cls: Class<T>): T? {
        try {
            if (TextUtils.isEmpty(jsonString)) {
                return null
            }
            return GsonHolder.get().fromJson(jsonString, cls)
        } catch (e1: JsonSyntaxException) {
            // A top-level JSON array fails for an object class, so it is retried wrapped as
            // {"data": [...]}. That shape fits a class whose data field holds the list.
            val jo = JSONObject()
            try {
                val ja = JSONArray(jsonString)
                jo.put("data", ja)
                return GsonHolder.get().fromJson(jo.toString(), cls)
            } catch (e2: Exception) {
            }
        } catch (e: Exception) {
        }
        return null
    }
}
