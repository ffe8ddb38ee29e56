/*
 * Lazily builds one process-wide cache proxy, backed by a size-capped cache directory under the
 * temporary download folder, and hands it out wrapped in ProxyPlayerSource. getProxy uses
 * double-checked locking, so concurrent first callers get the same instance.
 */
package app.media.player

import app.storage.DownloadDirs
import app.cache.config.CacheFactory
import app.cache.server.ProxyFactory
import app.base2.BaseApplication
import java.io.File

class VideoCacheProvider {
    companion object {
        // upper bound of the video cache, 200 MB
        private const val SIZE = 209715200L
        /**
         * Resolved on first access, which happens inside the first proxy build.
         */
        private val cacheDir by lazy { File(DownloadDirs.getTempDir(true), "cache_video_proxy") }
        /**
         * Volatile so that a proxy published by one thread is seen by other threads without their
         * taking the lock.
         */
        @Volatile
        private var cachedProxy: ProxySourceFactory? = null

        fun getProxy(): ProxySourceFactory {
            if (cachedProxy == null) {
                synchronized(this) {
                    // The second check inside the lock stops two threads that both saw null from
                    // building two proxies.
                    if (cachedProxy == null) {
                        val proxy = ProxyFactory.getProxy(
                            CacheFactory(CacheFactory.Builder(
                                BaseApplication.sApplication!!
                            ).apply {
                                this.cacheDir = VideoCacheProvider.cacheDir
                                sizeLimit = SIZE
                            }, null)
                        )
                        cachedProxy = ProxyPlayerSource(proxy)
                    }
                }
            }
            return cachedProxy!!
        }
    }
}
