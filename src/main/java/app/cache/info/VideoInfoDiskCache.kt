package app.cache.info

import android.content.Context
import android.util.LruCache
import app.cache.file.CacheGsonHolder
import app.cache.server.CacheLog
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.cache.info.IVideoInfoCache
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.InputStreamReader
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

class VideoInfoDiskCache (
    /**
     * 存放的磁盘路径。
     */
    val diskPath: String
) : IVideoInfoCache {

    val readWriteLock = ReentrantReadWriteLock(true)

    override fun put(context: Context, key: String, value: LastVideoInfoBean) {
        val realFileName = key as String
        val videoInfoBean = value as LastVideoInfoBean

        // The memory cache is updated first, so get() still returns the value if the disk write
        // fails.
        MemoryVideoInfoCache.put(context, realFileName, videoInfoBean)

        try {
            val videoInfoFile = getCacheFile(realFileName)
            if (!videoInfoFile.exists()) {
                videoInfoFile.parentFile?.mkdirs()
                videoInfoFile.createNewFile()
            }

            // The write lock keeps get() from reading a half-written file; FileWriter with false
            // truncates before writing.
            readWriteLock.writeLock().withLock {
                val infoJson = CacheGsonHolder.gson.toJson(videoInfoBean)

                // Checked again in case the file was removed between the first check and taking
                // the lock.
                if (!videoInfoFile.exists()) {
                    videoInfoFile.createNewFile()
                }
                val writer = FileWriter(videoInfoFile, false)
                writer.write(infoJson)

                writer.flush()
                writer.close()
            }
        } catch (e: Exception) {
            CacheLog.logError(e)
        }
    }

    override fun get(
        context: Context,
        key: String
    ): LastVideoInfoBean? {
        var videoInfo = MemoryVideoInfoCache.get(context, key)
        if (videoInfo == null) {
            val videoInfoFile = getCacheFile(key)
            if (videoInfoFile.exists()) {
                try {
                    readWriteLock.readLock().withLock {
                        val reader = BufferedReader(InputStreamReader(FileInputStream(videoInfoFile)))
                        val buffer = StringBuffer()
                        try {
                            while (true) {
                                val line = reader.readLine() ?: break
                                buffer.append(line)
                                buffer.append('\n')
                            }
                        } finally {
                            reader.close()
                        }
                        val content = buffer.toString()
                        videoInfo = CacheGsonHolder.gson.fromJson(content, LastVideoInfoBean::class.java)
                    }
                    // An empty file makes fromJson return null, so the !! throws and is logged;
                    // the memory cache is filled only on success.
                    MemoryVideoInfoCache.put(context, key, videoInfo!!)
                } catch (e : Exception) {
                    CacheLog.logError(e)
                }
            }
        }
        return videoInfo
    }

    fun getCacheFile(realCacheKey: String): File {
        // Each key gets its own directory, holding a single video_info.tmp.
        return File(
            "$diskPath${File.separator}$realCacheKey${File.separator}video_info.tmp"
        )
    }

    /**
     * 基于内存的视频信息缓存。
     */
    object MemoryVideoInfoCache : IVideoInfoCache {

        /**
         * Holds at most 16 entries; the least recently used entry is evicted first.
         */
        val cache:LruCache<String, LastVideoInfoBean> = LruCache(16)

        override fun put(
            context: Context,
            key: String,
            value: LastVideoInfoBean
        ) {
            synchronized(this) {
                cache.remove(key)
                cache.put(key, value)
            }
        }

        override fun get(
            context: Context,
            key: String
        ): LastVideoInfoBean? {
            synchronized(this) {
                return cache.get(key)
            }
        }
    }
}
