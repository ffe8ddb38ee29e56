/*
 * Resolves the app's external cache directory for uploads, and reads image dimensions from a file
 * path or a content URI without decoding pixels. The cache path is computed once by a lazy holder
 * and shared by getCacheDirectory and getAppTemplateDirectory; the latter also persists it through
 * MmkvUtil, so a changed location replaces the stored one. Both readers return a
 * BitmapFactory.Options whose outWidth and outHeight carry the bounds, or null for blank, null or
 * unreadable input. The URI reader grants itself read access when it lacks it and revokes that
 * grant before returning.
 */
package c.q.a.c.upload

import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Process
import android.text.TextUtils
import app.base2.BaseApplication
import app.misc.util.AppUtils3
import app.pug.config.Logger2
import app.storage3.MmkvUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.Volatile

//==================================业务相关工具或常量============================
object ImUploadUtil {
    private const val TAG = "IMUploadUtil"

    @Volatile
    private var externalFilesDir: File? = null
    /**
     * Holds Environment.getExternalStorageDirectory() once fetched, so the fallback path below
     * fetches it at most once.
     */
    @Volatile
    private var externalStorageDir: File? = null
    /**
     * Computed on the first getCacheDirectory call and reused for the process lifetime; Kotlin's
     * default synchronized lazy means concurrent first callers share one computation. Example: if
     * getExternalFilesDir returns <root>/files, the value is <root>/files/Acme.
     */
    private val cacheDirHolder = lazy {
        StringBuilder().run {
            val appContext: Application = BaseApplication.sApplication
            var file: File? = null
            if (externalFilesDir == null) {
                // getExternalFilesDir can return null or throw, for example when storage is not
                // mounted; both cases fall through to the hand-built path below.
                file = try {
                    appContext.getExternalFilesDir(null)
                } catch (e: Exception) {
                    Logger2.e(TAG, "getExternalFilesDir=$e")
                    null
                }
                if (file == null) {
                    if (externalStorageDir == null) {
                        externalStorageDir = Environment.getExternalStorageDirectory()
                    }
                    // Builds the app-specific path under external storage by hand and creates it
                    // if missing; the result of mkdirs is not checked, so the directory may still
                    // not exist.
                    file = File(externalStorageDir!!,
                        "/Android/data/${appContext.applicationContext.packageName}/files/").apply {
                        if (!this.exists()) {
                            this.mkdirs()
                        }
                    }
                }
                if (file.exists()) {
                    // Only an existing directory is remembered, and what is stored is its parent.
                    externalFilesDir = file.parentFile
                }
            } else {
                file = File(externalFilesDir, "files").apply {
                    if (!this.exists()) {
                        this.mkdirs()
                    }
                }
            }
            // The Acme suffix is only appended to the string, not created on disk here;
            // getAppTemplateDirectory creates it.
            append(file)
            append("/Acme")
        }.toString()
    }

    fun getCacheDirectory(): String {
        return cacheDirHolder.value
    }

    private const val SP_APP_CONSTANT = "sp_app_constants"
    private const val TEMPLATE_IMAGE_DIC_KEY = "key_template_image_dic"

    fun getAppTemplateDirectory(): String {
        // The stored value defaults to the current cache path, so on first run the comparison
        // below matches and only the directory check further down runs.
        var cacheDir = MmkvUtil.readValue(SP_APP_CONSTANT, TEMPLATE_IMAGE_DIC_KEY, getCacheDirectory())
        // A stored path that differs from the freshly computed one, or an empty one, is replaced:
        // the new directory is created and the new value is persisted.
        if (!TextUtils.equals(getCacheDirectory(), cacheDir) || TextUtils.isEmpty(cacheDir)) {
            cacheDir = getCacheDirectory()
            val thumbDir = File(cacheDir)
            if (!thumbDir.exists()) {
                thumbDir.mkdirs()
            }
            MmkvUtil.writeValue(SP_APP_CONSTANT, TEMPLATE_IMAGE_DIC_KEY, cacheDir)
        }
        val cutPath = cacheDir
        // A failure to create the directory is only logged; the path is still returned, so callers
        // must cope with a directory that may be missing.
        if (AppUtils3.getOrCreateDir(cutPath) == null) {
            Logger2.e(TAG, "getAppTemplateDirectory createDir fail")
        }
        return cutPath
    }


    fun buildImageFileName(imageId: String): String {
        // The name is Acme, an 18-character timestamp in the default time zone, the imageId and
        // .jpg; imageId "7" gives a 27-character name.
        return "Acme${SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(Date(System.currentTimeMillis()))}${imageId}.jpg"
    }

    @JvmStatic
    fun readBitmapOptionsByPath(path: String): BitmapFactory.Options? {
        if (path.isBlank()) return null
        var options: BitmapFactory.Options? = null
        try {
            options = BitmapFactory.Options()
            // Only the image header is read and no pixel memory is allocated; decodeFile returns
            // null in this mode, so the result lives in outWidth and outHeight.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            Logger2.log(TAG, "Path outWidth = ${options.outWidth} outHeight = ${options.outHeight}")
        } catch (e: Exception) {
            Logger2.e(TAG, "readBitmapOptionsByPath=$e")
        }
        // A non-null result does not prove the file is an image, so callers must check outWidth
        // and outHeight themselves.
        return options
    }

    @JvmStatic
    fun readBitmapOptionsByUri(uri: Uri?): BitmapFactory.Options? {
        var options: BitmapFactory.Options? = null
        if (uri == null) return options
        try {
            Logger2.log(TAG, "useReadPermission ->")
            // Starts true so that if checkUriPermission itself throws, the finally block still
            // attempts a revoke.
            var needRevoke = true
            try {
                val check = BaseApplication.sApplication.checkUriPermission(
                    uri, Process.myPid(), Process.myUid(), Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                when (check) {
                    // Grants read access to this app's own package so the content resolver can
                    // open the URI; the grant is undone in finally.
                    PackageManager.PERMISSION_DENIED -> {
                        needRevoke = true
                        val app = BaseApplication.sApplication
                        app.grantUriPermission(
                            app.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                    }
                    PackageManager.PERMISSION_GRANTED -> {
                        needRevoke = false
                    }
                }
                try {
                    BaseApplication.sApplication.contentResolver.openInputStream(uri)?.use { inputStream ->
                        val available = inputStream.available()
                        Logger2.log(TAG, "available = $available")
                        // Streams reporting 5 or fewer available bytes leave options null, so the
                        // method returns null for them.
                        if (available > 5) {
                            //校验图片合法性
                            val bitmapOptions = BitmapFactory.Options()
                            // Assigned before decoding, so if decodeStream throws, the caller
                            // still gets this options object with whatever bounds were set.
                            options = bitmapOptions
                            bitmapOptions.inJustDecodeBounds = true
                            BitmapFactory.decodeStream(inputStream, null, bitmapOptions)
                            Logger2.log(TAG, "Uri outWidth = ${bitmapOptions.outWidth} outHeight = ${bitmapOptions.outHeight}")
                        }
                    }
                } catch (e: Exception) {
                    Logger2.d(TAG, "checkImageSize uri:$uri" + "can't open", e)
                }
                // Returning runs the finally block first, so the revoke happens before the caller
                // sees the result. The second read below is reached only through an exception that
                // escapes the inner catch, such as one from checkUriPermission or
                // grantUriPermission.
                return options
            } catch (e: Throwable) {
                Logger2.e(TAG, "useReadPermission Error ${e.message}")
            } finally {
                if (needRevoke) {
                    try {
                        BaseApplication.sApplication.revokeUriPermission(uri, 3)
                    } catch (e: Throwable) {
                        Logger2.e(TAG, "revokeUriPermission Error ${e.message}")
                    }
                }
            }
            // the read is tried once more after the permission handling failed
            try {
                // Same bounds read as above but with no permission handling, so it succeeds only
                // if the app can already open the URI.
                BaseApplication.sApplication.contentResolver.openInputStream(uri)?.use { inputStream ->
                    val available = inputStream.available()
                    Logger2.log(TAG, "available = $available")
                    if (available > 5) {
                        //校验图片合法性
                        val bitmapOptions = BitmapFactory.Options()
                        options = bitmapOptions
                        bitmapOptions.inJustDecodeBounds = true
                        BitmapFactory.decodeStream(inputStream, null, bitmapOptions)
                        Logger2.log(TAG, "Uri outWidth = ${bitmapOptions.outWidth} outHeight = ${bitmapOptions.outHeight}")
                    }
                }
            } catch (e: Exception) {
                Logger2.d(TAG, "checkImageSize uri:$uri" + "can't open", e)
            }
        } catch (e: Exception) {
            Logger2.e(TAG, "readBitmapOptionsByUri=$e")
        }
        return options
    }
}
