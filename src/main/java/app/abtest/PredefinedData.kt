/*
 * Builds an A/B testing cache from placeholder entries. It becomes initialized only when entries
 * exist and the first Android id from DataProvider is non-empty. On the next read after that, the
 * key array is rebuilt from AbTestCache.buildCacheJson, and later reads reuse it.
 */
package app.abtest

import android.text.TextUtils
import lib.teemo.sdk.core.base.device.DataProvider
import app.context.TeemoContext
import analytics.log.TeemoLog

class PredefinedData(teemoContext: TeemoContext, pa: Array<Placeholder>?) : AbTestingCache() {

    companion object {
        private const val TAG = "PredefinedData"
    }

    init {
        if (pa.isNullOrEmpty()) {
            TeemoLog.warn(TAG, "pa is null")
        } else {
            val android = DataProvider.getAndroidIds(teemoContext)[0]
            if (TextUtils.isEmpty(android)) {
                TeemoLog.warn(TAG, "android is null")
            } else {
                initialized = true
                val list = ArrayList<AbCode>(pa.size)
                // every entry is reported as lacking tb; none is added
                pa.forEach {
                    TeemoLog.warn(TAG, "one data tb is null")
                }
                items = list.toTypedArray()
                timestamp = System.currentTimeMillis()
                counter = 0L
                initialized = true
            }
        }
    }

    /**
     * Clearing the flag before the rebuild means only the first synchronized read after
     * initialization pays for buildCacheJson; toString shares this cache and returns its first
     * element.
     */
    @Synchronized
    override fun getCodeKeys(): Array<String> {
        if (initialized) {
            initialized = false
            cache = AbTestCache.buildCacheJson(null, this)
        }
        return cache
    }

    @Synchronized
    override fun toString(): String {
        if (initialized) {
            initialized = false
            cache = AbTestCache.buildCacheJson(null, this)
        }
        return cache[0]
    }
}
