package app.crash.oom

import android.content.Context
import android.content.SharedPreferences
import android.os.Debug
import c.v.g.e.b.logging.Logger2
import java.io.File

/**
 * Crash entries waiting for their cropped heap dump: each is kept as JSON under its crash time in a
 * preferences file, together with the crash time whose dump is due. dumpCropHprof writes the heap
 * dump of that crash into the cache folder.
 */
object CropHprofCache {

    val instance: CropHprofCache
        get() = this

    private const val PREFS = "crop_hprof_cache"
    private const val KEY_CRASH_TIME = "crash_time"

    private val pending = LinkedHashMap<String, String>()
    private var crashTime = -1L
    private var prefs: SharedPreferences? = null

    @Synchronized
    fun init() {
        val context = AppContextHolder.appContext ?: return
        val sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = sp
        crashTime = sp.getLong(KEY_CRASH_TIME, -1L)
    }

    @Synchronized
    fun save(key: String, json: String) {
        pending[key] = json
    }

    @Synchronized
    fun setCrashTime(time: Long) {
        crashTime = time
    }

    /** Writes the saved entries in the background. */
    @Synchronized
    fun commit() {
        edit()?.apply()
    }

    /** Writes the saved entries before returning. */
    @Synchronized
    fun flush() {
        edit()?.commit()
    }

    /**
     * Dumps the heap into <cache>/crop_hprof/<crashTime>.hprof; returns the file, or null when it
     * could not be written.
     */
    fun dumpCropHprof(crashTime: Long): File? {
        val context = AppContextHolder.appContext ?: return null
        val dir = File(context.cacheDir, "crop_hprof")
        if (!dir.exists() && !dir.mkdirs()) return null
        val file = File(dir, "$crashTime.hprof")
        return try {
            Debug.dumpHprofData(file.path)
            file
        } catch (e: Exception) {
            Logger2.log(6, "MtCrashCollector", e, "dumpCropHprof")
            null
        }
    }

    private fun edit(): SharedPreferences.Editor? {
        if (prefs == null) init()
        val editor = prefs?.edit() ?: return null
        for ((key, json) in pending) {
            editor.putString(key, json)
        }
        pending.clear()
        editor.putLong(KEY_CRASH_TIME, crashTime)
        return editor
    }
}
