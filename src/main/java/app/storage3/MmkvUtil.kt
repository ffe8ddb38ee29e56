/*
 * Wraps MMKV as a SharedPreferences-style key-value store and also serves as MMKV's log handler
 * and change listener. The lazy rootDir initializes MMKV once and registers this object;
 * openPreferences touches it before opening anything. Opened instances are cached per id. On
 * installs whose recorded last version code is 1 to 9099, each file's old SharedPreferences data
 * is imported once, tracked by a flag store. readValue and writeValue choose the typed getter or
 * putter from the runtime type of the default or value.
 */
package app.storage3

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import app.base2.BaseApplication
import app.pug.config.Logger2
import app.util.NativeLibraryLoader
import com.renvozo.mtxx.core.gson.GsonHolder
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVContentChangeNotification
import com.tencent.mmkv.MMKVHandler
import com.tencent.mmkv.MMKVLogLevel
import com.tencent.mmkv.MMKVRecoverStrategic
import dalvik.system.PathClassLoader
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

object MmkvUtil : MMKVHandler, MMKVContentChangeNotification {

    /**
     * Keyed by id only, so the first open fixes the process mode for that id. Instances that fail
     * to open are not cached.
     */
    private val mmkvCache = ConcurrentHashMap<String, MMKV>()

    private val rootDir by lazy {
        Logger2.logDebug("SPUtil", "application==null")
        // Throws if the application has not been set yet.
        val application = BaseApplication.sApplication!!
        // This block only gathers device and library-path details for a debug log. A failure here
        // is logged and does not stop MMKV initialization.
        try {
            val packageManager = application.packageManager
            val applicationInfo = packageManager?.getApplicationInfo(
                application.packageName,
                PackageManager.GET_SHARED_LIBRARY_FILES
            )
            val pathClassLoader = (application.classLoader as PathClassLoader)
            val initMMKVParams = mutableMapOf<String, String>().apply {
                this["brand"] = Build.BRAND
                this["model"] = Build.MODEL
                this["NativeLibraryDir"] = applicationInfo?.nativeLibraryDir ?: ""
                this["isDeviceSupport64Bit"] =
                    (Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()).toString()
                this["is64Bit"] = Process.is64Bit().toString()
                this["mmkvPath"] = pathClassLoader.findLibrary("mmkv")
            }
            Logger2.logDebug("SPUtil", "initMMKVParams==$initMMKVParams")
        } catch (e: Exception) {
            Logger2.logError("SPUtil", "findNativeLibraryPath---e==${e.message}")
        }
        // Stores data under files/mmkv and lets MMKV load its native library through
        // NativeLibraryLoader.
        val rootDir = MMKV.initialize(
            application,
            "${application.filesDir.absolutePath}/mmkv"
        ) {
            NativeLibraryLoader.loadLibrary(application, it)
        }
        MMKV.setLogLevel(MMKVLogLevel.LevelNone)
        MMKV.registerHandler(MmkvUtil)
        MMKV.registerContentChangeNotify(MmkvUtil)
        Logger2.logInfo("SPUtil", "root==$rootDir")
        return@lazy rootDir
    }

    private val moveSpTag = "move_sp_tag"

    private val lastVersionCode by lazy {
        val sp = openMmkv("software_information", true)
        // The store is passed explicitly, because the default argument would call openPreferences,
        // which reads this same lazy value. A missing entry gives 0, which skips migration.
        readValue("software_information", "lastVersionCode", 0, sp)
    }

    private val sharedPreferencesName by lazy {
        // Data in this default preferences file is imported but its SharedPreferences file is
        // never cleared.
        BaseApplication.sApplication.packageName.plus("_preferences")
    }

    /**
     * Relies on MMKV already being initialized, which openPreferences ensures by reading rootDir
     * first.
     */
    fun openMmkv(id: String, multiProcess: Boolean = false): MMKV? {
        var mmkv = mmkvCache[id]
        if (mmkv == null) {
            mmkv = if (multiProcess) {
                MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE)
            } else {
                MMKV.mmkvWithID(id)
            }
            mmkv?.let { mmkvCache[id] = it }
        }
        return mmkv
    }


    private val moveSpTagStore by lazy {
        openMmkv(moveSpTag, true)
    }


    @JvmStatic
    @JvmOverloads
    fun openPreferences(fileName: String, multiProcess: Boolean = true): SharedPreferences? {
        // MMKV has to be initialized before any instance is opened
        rootDir
        try {
            val application = BaseApplication.sApplication
            // Always opens multi-process, and the per-id cache keeps that mode. For example,
            // openPreferences("x", false) still returns the multi-process instance cached here.
            val mmkv = openMmkv(fileName, true)
            val tagKey = if (sharedPreferencesName == fileName) "move_sp_tag_key" else fileName
            // Data of installs upgraded from versions before 9100 is moved once from SharedPreferences to MMKV
            if (lastVersionCode in 1 until 9100) {
                if (readValue(moveSpTag, tagKey, true, moveSpTagStore)) {
                    val sharedPreferences = application.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                    if (sharedPreferences != null) {
                        val all = sharedPreferences.all
                        if (all.isNotEmpty()) {
                            val importedCount = mmkv?.importFromSharedPreferences(sharedPreferences)
                            // Clears the old file only when entries were actually imported and it
                            // is not the default preferences file.
                            if ((importedCount ?: 0) > 0 && sharedPreferencesName != fileName) {
                                sharedPreferences.edit().clear().apply()
                            }
                        }
                    }
                    writeValue(moveSpTag, tagKey, false, moveSpTagStore)
                }
            }
        } catch (e: Throwable) {
            Logger2.logException("SPUtil", e)
        }
        // Returns the cached instance when one exists; otherwise it tries again and may return
        // null.
        return openMmkv(fileName, multiProcess)
    }

    /**
     * The default prefs argument runs openPreferences on every call. Unsupported default types
     * return the default unchanged. Any exception, a null result or a missing prefs or key also
     * falls back to defValue.
     */
    @JvmStatic
    fun <T : Any> readValue(
        fileName: String = "setting",
        key: String?, defValue: T,
        prefs: SharedPreferences? = openPreferences(fileName)
    ): T {
        if (prefs != null && key != null) {
            try {
                @Suppress("UNCHECKED_CAST")
                when (defValue) {
                    is Long -> prefs.getLong(key, defValue) as T
                    is Int -> prefs.getInt(key, defValue) as T
                    is Float -> prefs.getFloat(key, defValue) as T
                    is Boolean -> prefs.getBoolean(key, defValue) as T
                    is String -> prefs.getString(key, defValue) as T
                    else -> defValue
                }
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }.let {
            return it ?: defValue
        }
    }

    @JvmStatic
    fun writeValue(
        fileName: String = "setting", key: String?, value: Any?,
        prefs: SharedPreferences? = openPreferences(fileName)
    ) {
        // Each branch opens its own editor, and the trailing apply() commits it. String, Int and
        // the other types above are Serializable too, but they are matched first. Any other
        // Serializable is stored as Gson JSON. Any non-serializable value returns without writing.
        if (prefs != null && key != null) when (value) {
            null -> prefs.edit().putString(key, null)
            is String -> prefs.edit().putString(key, value)
            is Int -> prefs.edit().putInt(key, value)
            is Boolean -> prefs.edit().putBoolean(key, value)
            is Float -> prefs.edit().putFloat(key, value)
            is Long -> prefs.edit().putLong(key, value)
            is Serializable -> prefs.edit().putString(key, GsonHolder.toJson(value))
            else -> return
        }.apply()
    }

    /**
     * Both setting helpers always use the "setting" file.
     */
    fun <T : Any> getSetting(key: String, defValue: T) = readValue("setting", key, defValue)

    fun putSetting(key: String, value: Any?) = writeValue("setting", key, value)

    override fun mmkvLog(
        level: MMKVLogLevel?,
        file: String?,
        line: Int,
        func: String?,
        message: String?
    ) {
        val content = "<$file:$line::$func> $message"
        // Every non-null level is forwarded at info level; null is ignored.
        when (level) {
            MMKVLogLevel.LevelDebug, MMKVLogLevel.LevelNone, MMKVLogLevel.LevelInfo, MMKVLogLevel.LevelWarning, MMKVLogLevel.LevelError -> {
                Logger2.logInfo("SPUtil", content)
            }
            null -> {}
        }
    }

    override fun onContentChangedByOuterProcess(mmapID: String) {
        Logger2.logInfo("SPUtil", "other process has changed content of : $mmapID")
    }

    /**
     * On a CRC or file-length error, asks MMKV to recover the data instead of discarding it.
     */
    override fun onMMKVCRCCheckFail(mmapID: String?): MMKVRecoverStrategic {
        return MMKVRecoverStrategic.OnErrorRecover
    }

    override fun onMMKVFileLengthError(mmapID: String?): MMKVRecoverStrategic {
        return MMKVRecoverStrategic.OnErrorRecover
    }

    /**
     * Routes MMKV's own log output into mmkvLog.
     */
    override fun wantLogRedirecting(): Boolean {
        return true
    }
}
