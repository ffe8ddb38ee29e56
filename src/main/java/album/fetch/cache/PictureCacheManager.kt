/*
 * Keeps one process-wide PictureCacheManager, created on the first getInstance under a lock, that
 * maps positions to PictureCache objects in a SparseArray. getOrCreateCache returns the stored
 * entry for a position, or builds one with this manager as its IndexCallback and stores it.
 * onIndexSelected drops the entry for a non-negative index, so the next request for it builds a
 * fresh one.
 */
package album.fetch.cache

import android.util.SparseArray
import androidx.lifecycle.LifecycleObserver
import com.milera.community.ui.album.config.cache.Cache
import com.milera.community.ui.album.config.cache.PictureCache
import com.milera.community.ui.album.config.model.Picture

/**
 * 图片缓存管理类
 *
 */
class PictureCacheManager : IndexCallback<List<Picture>> {
    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PictureCacheManager() }

        @JvmStatic
        fun getInstance(): PictureCacheManager {
            return lazyInstance.value
        }
    }

    val caches: SparseArray<Cache<List<Picture>>> by lazy { SparseArray() }

    override fun onIndexSelected(index: Int) {
        if (index >= 0) {
            caches.remove(index)
        }
    }

    fun getOrCreateCache(position: Int): LifecycleObserver {
        return caches[position] ?: PictureCache(position, this)
            .also { caches.put(position, it) }
    }
}
