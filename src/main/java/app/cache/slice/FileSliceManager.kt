/*
 * Coordinates reads of a cached video file split into pieces with the downloads that fill those
 * pieces. A read task calls onHeaders to get a piece for its position, which may split an existing
 * piece, and may start a new download for it. onData writes the downloaded bytes, moves the
 * piece's end forward, and merges a finished piece into the next one. onError, onFinish and
 * onStart unbind requests or readers from pieces. Piece-list changes lock the pool, and pieceMap
 * and attachTaskCount record which readers hold which piece.
 */
package app.cache.slice

import app.cache.base.CacheLogger
import app.cache.callback.CacheDataSource
import app.cache.callback.CacheListener
import app.cache.chain.HandleChain
import app.cache.file.FileSlicePool
import app.cache.server.CacheLog
import app.cache.server.VideoSocketClient.PreloadWriter
import video.download.task.FileDownloadTask
import video.download.task.FileSliceReadTask
import com.renvozo.lib.videocache3.cache.FileSlicePiece
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min

/**
 * 1M
 */
private const val MAX_PRELOAD_SIZE = 1024 * 1024

/**
 * 负责文件的切片读取，数据下载取回，下载任务开启
 * [SliceDispatch]切片分发，各个状态事件下查询切片逻辑
 */
class FileSliceManager(
    /**
     * 文件切片池
     */
    private val fileSliceCachePool: FileSlicePool,
    /**
     * 下载任务配置
     */
    private val fileDownloadTask: CacheListener,
    /**
     * 数据读取写入
     */
    private val fileStreamOperation: CacheDataSource,
    /**
     * 责任链模式
     */
    private val chain: HandleChain,

    ) : SliceDispatch {


    /**
     * 切片数据
     */
    private val pieceMap = ConcurrentHashMap<FileSliceReadTask, FileSlicePiece>()

    /**
     * 下载请求出错
     * @param e 异常
     * @param canRetry 是否能够重试
     */
    @Synchronized
    override fun onError(
        fileRequest: FileDownloadTask,
        e: Exception,
        canRetry: Boolean,
    ) {
        // 请求下载错误，缓存错误
        fileRequest.fileSliceReadTask.notifyDownloadError(canRetry, e)
        // 关联关系清理
        fileSliceCachePool.forEachPiece {
            // The read task is told about the failure first; then every piece bound to this
            // request is unbound, so the next onHeaders for those pieces sees no live request and
            // may create a new one.
            if (it.fileRequest == fileRequest) {
                it.fileRequest = null
            }
        }
        fileDownloadTask.onStart(fileRequest)
    }

    /**
     * 接收到数据后，写本地缓存，尝试合并切片
     * @param position 当前写入的position
     */
    override fun onData(
        fileRequest: FileDownloadTask,
        position: Long,
        buffer: ByteArray,
        offset: Int,
    ): Boolean {
        // 写入本地缓存失败时返回false
        if (offset > 0 && fileStreamOperation.writeBytes(position, buffer, offset)) {
            // Stays false when the bytes were written but no piece in the pool is bound to this
            // request.
            var handled = false
            val pool = fileSliceCachePool
            synchronized(pool) {
                val slicePieceList = pool.slicePieceList
                if (!slicePieceList.isEmpty()) {
                    var index = 0
                    while (index < slicePieceList.size) {
                        val piece = slicePieceList[index]
                        if (piece.fileRequest != fileRequest) {
                            index++
                            continue
                        }
                        // offset is used as the number of bytes written, so the end moves to the
                        // end of that range, capped at limit. Example: start 0, limit 1000,
                        // position 900, offset 200 gives end = min(1100, 1000) = 1000.
                        piece.end = min(position + offset, piece.limit)
                        val nextSlice = if (index + 1 < slicePieceList.size) slicePieceList[index + 1] else null
                        // 合并结尾的部分文件，合并过程
                        if (nextSlice != null && piece.end >= piece.limit && nextSlice.start <= piece.end) {
                            if (CacheLog.isLoggable()) {
                                CacheLog.logDebug("merge slice " + piece.start + " " + piece.end + " " + nextSlice.start + " " + nextSlice.end)
                            }
                            // Merges only when this piece is full and the next piece starts at or
                            // before its end. With the example above and a next piece starting at
                            // 1000, this piece is discarded and the next one now starts at 0.
                            piece.discard()
                            slicePieceList.removeAt(index)
                            // After removeAt, the next piece sits at this index; taking over the
                            // removed start keeps the covered range contiguous.
                            nextSlice.start = piece.start
                        }
                        handled = true
                        break
                    }
                }
            }
            return handled
        }
        return false
    }

    /**
     * 处理读取切片的读取，和下载数据的绑定
     * @param fileSliceReadTask 当前需要读取的任务
     * @param position 当前读取的切片位置
     * @param length 当前读取切片的长度
     * @param end 读取结束位置
     * @return >0 可用长度
     * @return =-1 读取切片到头，没有切片
     * @return =-2 需要等待
     * @return =-3 报错
     */
    @Synchronized
    override fun onHeaders(
        fileSliceReadTask: FileSliceReadTask,
        position: Long,
        length: Int,
        end: Long,
    ): Int {
        // Reaching the file size returns -1 before any piece is looked up.
        if (position >= fileSliceReadTask.fileSize) {
            //读取到文件末尾，返回-1
            return -1
        }
        var piece = pieceMap[fileSliceReadTask]
        // A new piece is needed when the task has none, when its piece was discarded by a merge,
        // or when the read position has reached the piece's limit.
        if (piece == null || piece.isDiscard || position >= piece.limit) {
            if (piece != null && !piece.isDiscard) {
                // A discarded piece is skipped here, so its attach count is not decremented.
                detachSliceReadTask(fileSliceReadTask, piece)
            }
            // Returns -1 when no piece in the pool covers the position.
            piece = findOrSplitPiece(position) ?: return -1
            if (CacheLog.isLoggable()) {
                CacheLog.logDebug("dispatch one slice : " + piece.start + " " + piece.end + " " + piece.limit)
            }
            // This increment pairs with the pieceMap entry; detachSliceReadTask does the
            // decrement.
            piece.attachTaskCount++
            pieceMap[fileSliceReadTask] = piece
        }

        // ------------------------当前读取区间和下载区间有交集--------------------------
        val needDownload = downloadIfNeeded(
            fileSliceReadTask,
            piece,
            position,
            if (fileSliceReadTask.rangeEnd != -1L) min(end, fileSliceReadTask.rangeEnd) else -1L
        )
        // downloadIfNeeded has already run, even when data is readable. Example: end 1000,
        // position 400, length 4096 returns 600. With nothing readable, -3 comes only from a
        // download refused after three retries; otherwise the result is -2.
        return if (piece.end - position > 0) {
            // 返回当前切片可读长度
            min(piece.end - position, length.toLong()).toInt()
        } else {
            if (needDownload) {
                //返回-2，表示等待中
                -2
            } else {
                //返回-3，报错
                -3
            }
        }
    }

    /**
     * 下载请求结束，清理切片和该下载请求的关联关系
     * @param fileRequest 当前下载请求
     */
    @Synchronized
    override fun onFinish(
        fileRequest: FileDownloadTask,
    ) {
        // Same unbinding as onError, but the read task is not notified.
        fileSliceCachePool.forEachPiece {
            if (it.fileRequest == fileRequest) {
                it.fileRequest = null
            }
        }
        fileDownloadTask.onStart(fileRequest)
    }

    /**
     * Empty, so piece ends move only in onData.
     */
    override fun onProgress(position: Long, length: Long, limit: Long) {

    }


    /**
     * 下载请求HTTP错误处理，403时尝试刷新地址
     *
     * @return false showError
     * @return true continue
     */
    override fun onResume(code: Int, fileRequest: FileDownloadTask): Boolean {
        CacheLog.logWarning("handleHttpError:$code") //403
        val chainFlow = chain

        // Only a 403 gets a retry, and only when bridge 0 is a CacheLogger whose refresh yields a
        // URL; the request's url is replaced before returning true.
        if (code == 403) {
            val fileBridge = chainFlow.getBridge(0)
            if (fileBridge != null && fileBridge is CacheLogger) {
                val newUrl = fileRequest.videoUrl.refreshUrl((fileBridge as CacheLogger)) ?: return false
                CacheLog.logInfo("refresh new url is:$newUrl")
                fileRequest.url = newUrl
                return true
            }
            return false
        } else {
            return false
        }

    }

    /**
     * 切片清理、读取任务解除与切片的绑定
     */
    @Synchronized
    override fun onStart(fileSliceReadTask: FileSliceReadTask) {
        // The pool is flushed even when the task holds no piece.
        fileSliceCachePool.flush()
        val piece = pieceMap[fileSliceReadTask]
        if (piece == null || piece.isDiscard) {
            return
        }
        if (piece.attachTaskCount > 0) {
            detachSliceReadTask(fileSliceReadTask, piece)
        }
        // Removing the entry makes the next onHeaders for this task attach to a piece again.
        pieceMap.remove(fileSliceReadTask)
    }


    /**
     * 取出切片的结束位置
     * 若当前读取位置远落后于已下载位置，不提交下载
     * 否则从下载起点开始提交下载
     *
     * @param task 当前读取任务
     * @param piece 切片
     * @param position 当前读取位置
     * @param readerEnd 读取结束位置，-1 表示不限制
     *
     * @return false 重试次数过多，拒绝下载、true 其他情况
     */
    private fun downloadIfNeeded(
        task: FileSliceReadTask,
        piece: FileSlicePiece,
        position: Long,
        readerEnd: Long,
    ): Boolean {
        // A piece with a live, non-cancelled request reuses it, and no second request is made.
        val downloadTask = piece.fileRequest
        if (downloadTask != null && !downloadTask.cancelled) {
            /**
             * 可以复用，则不下载
             */
            return true
        }
        // 取出切片的结束位置
        val downloadStart = max(piece.end, position)
        // Without a PreloadWriter, no request is made while the downloaded end is more than 512000
        // bytes ahead. Example: position 0 and end 600000 skip; end 400000 requests from 400000.
        val writePreloadBytes =
            if (task.socketWriter is PreloadWriter) 0 else 512000
        if (position + writePreloadBytes < downloadStart) {
            /**
             * 当前读取位置在已下载区间之内、不急切提交下载，跳过
             */
            return true
        } else {
            // 每次从下载起点往后最多下载1.5M
            var downloadEnd =
                min((downloadStart + MAX_PRELOAD_SIZE * 3 / 2), if (readerEnd != -1L) min(readerEnd, piece.limit) else piece.limit)
            // downloadEnd is start + 1572864 or the piece limit (or readerEnd if smaller),
            // whichever is less. Example: start 400000, limit 1000000 gives 1000000. If nothing is
            // left, true is returned with no request.
            if (downloadEnd - downloadStart > 0) {
                // <limit 说明没有下载完毕，开始下载
                if (task.retryCount >= 3) {
                    // From the third retry on, the request is refused, and onHeaders turns this
                    // into -3.
                    if (CacheLog.isLoggable()) {
                        CacheLog.logDebug(
                            "cacheFlow downloadRequest error, start=" + downloadStart + " , end=" + downloadEnd + " ," +
                                "position=" + position
                        )
                    }
                    // 重试次数过大，拒绝继续下载
                    return false
                }
                if (CacheLog.isLoggable()) {
                    CacheLog.logDebug("cacheFlow add a new downloadRequest start=" + downloadStart + " , end=" + downloadEnd + " ," +
                        "position=" + position)
                }
                //拿到视频真实地址
                val realUrl = task.videoUrl.realPlayUrl
                val sourceUrlFileName = task.sourceUrlFileName
                val fileSize = task.fileSize
                // realPlayUrl is force-unwrapped, so a null URL throws here. downloadEnd is passed
                // in two argument slots.
                val download = FileDownloadTask(
                    realUrl!!,
                    task.videoUrl,
                    sourceUrlFileName,
                    downloadStart,
                    downloadEnd,
                    downloadEnd,
                    fileSize,
                    task
                )
                // 切片和下载绑定
                piece.fileRequest = download
                // 开启下载任务
                this.fileDownloadTask.onFinish(download)
            }
            return true
        }
    }

    /**
     * Finds the piece whose [start, limit) holds position. It reuses that piece if its end is less
     * than 512000 bytes behind; otherwise it splits. Example: start 0, end 100000, limit 5000000,
     * position 2000000: 612000 ≤ 2000000, so the original is cut to limit 2000000 and a new empty
     * piece covers 2000000 to 5000000.
     */
    private fun findOrSplitPiece(position: Long): FileSlicePiece? {
        var slicePiece: FileSlicePiece? = null
        var insertNew = false
        fileSliceCachePool.forEachPiece {
            if (it.start <= position && position < it.limit) {
                if (it.end + 512000 > position) {
                    // 找到同一个切片
                    slicePiece = it
                    return@forEachPiece
                }
                // 说明需要拆分
                slicePiece = it
                insertNew = true
            }
        }
        if (insertNew) {
            val originSlice = slicePiece!!
            val newSlice = FileSlicePiece(position, position, originSlice.limit, null).also {
                slicePiece = it
            }
            // 原始task，切片的limit减小
            originSlice.limit = position
            if (originSlice.fileRequest != null) {
                // 修正原下载请求的位置
                originSlice.fileRequest?.currentPosition = position
            }
            if (CacheLog.isLoggable()) {
                CacheLog.logDebug("insert new slice $position ${originSlice.limit}")
            }
            // 新切片插入到原切片之后
            val pool = fileSliceCachePool
            // The new piece is inserted right after the original, under the pool lock, so the list
            // stays ordered by start; onData's merge relies on that when it reads the next
            // element.
            synchronized(pool) {
                val indexOf = pool.slicePieceList.indexOf(originSlice)
                CacheLog.logDebug("fileSlicePool insertSlice $indexOf")
                pool.slicePieceList.add(indexOf + 1, newSlice)
            }
        }
        return slicePiece
    }

    /**
     * When the last reader leaves a piece that is not isFrequently, the piece's request is passed
     * to fileDownloadTask.onStart and unbound. A later reader then gets a new request from
     * downloadIfNeeded.
     */
    private fun detachSliceReadTask(task: FileSliceReadTask?, slicePiece: FileSlicePiece) {
        // 减少切片关联的读取任务数
        if (slicePiece.attachTaskCount > 0) {
            slicePiece.attachTaskCount -= 1
            CacheLog.logDebug("detachSliceReadTask attachCount " + slicePiece.attachTaskCount + " " + slicePiece.isFrequently)

            if (slicePiece.attachTaskCount == 0 && !slicePiece.isFrequently) {
                // 不再有读取任务关联且非频繁切片，停止其下载
                if (slicePiece.fileRequest != null) {
                    fileDownloadTask.onStart(slicePiece.fileRequest!!)
                }
                slicePiece.fileRequest = null
            }
        }
    }

}
