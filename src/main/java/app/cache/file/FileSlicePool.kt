package app.cache.file

import app.cache.server.CacheLog
import com.renvozo.lib.videocache3.cache.FileSlicePiece
import com.renvozo.lib.videocache3.statistic.StatisticManager
import java.io.File
import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.util.LinkedList

class FileSlicePool {
    var cacheKey: String? = null
    var offset = 0L
    var accessFile: RandomAccessFile? = null
    var mappedBuffer: MappedByteBuffer? = null
    val slicePieceList = LinkedList<FileSlicePiece>()

    lateinit var sliceFile: File

    @Volatile
    var open = false

    fun reportCacheUsage(phase: Int, list: LinkedList<FileSlicePiece>) {
        var size = 0L
        for (piece in list) {
            size += piece.end - piece.start
        }

        CacheLog.logDebug("statisticUseCache $cacheKey $phase $size")

        val key = cacheKey ?: return

        val traceData = StatisticManager.getStatistic(key)

        traceData?.run {
            val off = offset.toInt()
            if (this.phase != 0 && this.phase != 1) this.phase =
                phase
            // -1 marks firstIndex unset, so it keeps the offset from the first report.
            if (firstIndex == -1) firstIndex = off
        }
        if (traceData?.lastTime == null) traceData?.let {
            it.lastTime = size
        }
    }

    @Synchronized
    fun close() {
        if (open) {
            if (CacheLog.isLoggable()) {
                CacheLog.logDebug("cacheFlow close slice pool")
            }
            flush()
            accessFile?.close()
            forEachPiece(ShutdownPieceAction)
            slicePieceList.clear()
        }
        // open is cleared even when the pool was never opened.
        open = false
    }

    fun open() {
        val filePath = sliceFile.path
        if (mappedBuffer == null && filePath.isNotEmpty()) {
            val randomFile = RandomAccessFile(File(filePath), "rw").apply {
                // Maps a fixed 20 KB region at the start of the file; flush() stores the piece
                // list there as JSON.
                val channel = channel.map(FileChannel.MapMode.READ_WRITE, 0, 20 * 1024)
                if (!channel.isLoaded) {
                    channel.load()
                }
                mappedBuffer = channel
                accessFile = this
            }
        }
    }

    @Synchronized
    fun flush() {
        CacheLog.logDebug("fileSlicePool flush call $open")
        // open() does not set this flag, so nothing is written until a caller sets it.
        if (!open) return
        try {
            mappedBuffer?.let {
                it.rewind()
                val gson = CacheGsonHolder.gson.toJson(slicePieceList)
                // The whole zero-filled buffer is written, so an earlier, longer JSON is
                // overwritten with zeros.
                val bufferCache = ByteArray(20 * 1024)
                // JSON longer than 20 * 1024 bytes makes arraycopy throw; the catch swallows it
                // and the mapped region is left unchanged.
                val bytes = gson.toByteArray(Charset.defaultCharset())
                System.arraycopy(
                    bytes, 0,
                    bufferCache, 0, bytes.size
                )
                it.clear()
                CacheLog.logDebug("fileSlicePool flush bufferCache $gson")
                it.put(bufferCache)
                it.force()
            }
        } catch (t: Throwable) {
            if (CacheLog.isLoggable()) {
                t.printStackTrace()
            }
        }
    }

    @Synchronized
    fun forEachPiece(each: (FileSlicePiece) -> Unit) {
        slicePieceList.forEach(each)
    }

    /**
    合并切片范围。
     */
    fun mergeSlicePieces(fileSliceLimit: Long) {
        // Requires a non-empty list sorted by start; an empty list throws here. Example: [0,100],
        // [50,200], [300,400] become [0,200] with limit 300 and [300,400] with limit
        // fileSliceLimit.
        var pre = slicePieceList[0]
        var index = 1
        while (index < slicePieceList.size) {
            val cur = slicePieceList[index]
            if (cur.start <= pre.end) {
                slicePieceList.removeAt(index)
                pre.end = cur.end
            } else {
                // do not cover, only surround.
                pre.limit = cur.start
                index++
                pre = cur
            }
        }
        pre.limit = fileSliceLimit
    }

}
