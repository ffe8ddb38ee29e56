/*
 * Reads rows of a media cursor on a background thread and turns each existing image or video file
 * into a Picture. It groups them by parent folder into albums and passes the result to
 * onAlbumsLoaded. QueryThread walks the rows through readCurrentPicture, then calls buildAlbums
 * and closes the cursor. finishQuery is the shared exit for unusable cursors. Setting queryEnabled
 * to false from another thread stops the row loop at the next row.
 */
package album.fetch.cursor

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import app.base.util.ViewUtils
import com.blankj.utilcode.util.LogUtils
import com.milera.community.R
import com.milera.community.ui.album.config.model.Album
import com.milera.community.ui.album.config.model.Picture
import com.milera.community.ui.album.config.model.PictureType
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

private const val CURSOR_TAG = "CURSOR_TAG"

/**
 * 媒体文件加载器类
 */
class CursorAlbumLoader {

    /**
     * Receives the album list, or an empty list from finishQuery. It is called on the QueryThread,
     * not on the caller's thread.
     */
    var onAlbumsLoaded: (List<Album>) -> Unit = {}
    var queryThread: QueryThread? = null
    /**
     * Volatile, so that a change made on another thread is seen by the running row loop, which
     * checks it before each row.
     */
    @Volatile
    var queryEnabled: Boolean = true
    /**
     * True while rows are being read. It is cleared by finishQuery, buildAlbums and an early stop.
     */
    var querying: Boolean = false
    private val dateFormat: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) }

    var startIndex = -1
    var endIndex = -1
    /**
     * Starts true. It is set false when a cursor's count is not 1000 and by every finishQuery, and
     * nothing here sets it back to true.
     */
    var hasMore = true


    inner class QueryThread(private val cursor: Cursor?, private val context: Context) : Thread() {

        @SuppressLint("Range")
        override fun run() {
            super.run()
            // A null or already-closed cursor ends the run through finishQuery, which still
            // reports an empty list.
            if (!isCursorClosed(cursor)) {
                LogUtils.dTag(
                    CURSOR_TAG,
                    "query start --> time: ${System.currentTimeMillis()}, "
                            + "cursor.count: ${cursor?.count}, query: $queryEnabled"
                )
            } else {
                finishQuery(cursor)
                LogUtils.dTag(CURSOR_TAG, "cursor.isClosed before...")
                return
            }

            // The checks run in order: count first, then moveToFirst. Any failure calls
            // finishQuery and leaves isAvailable false, so no rows are read.
            var count = if (!isCursorClosed(cursor)) cursor?.count ?: 0 else 0
            var isAvailable = false
            if (count > 0) {
                if (cursor != null) {
                    // A full page means exactly 1000 rows. A count of 1000 keeps hasMore, while
                    // 999 or 37 clears it.
                    if (count != 1000) {
                        hasMore = false
                    }
                    if (!isCursorClosed(cursor)) {
                        // An exception from moveToFirst is treated like an empty cursor instead of
                        // escaping the thread.
                        val moved = try {
                            cursor.moveToFirst()
                        } catch (e: Exception) {
                            false
                        }
                        if (!moved) {
                            finishQuery(cursor)
                        } else {
                            isAvailable = true
                        }
                    } else {
                        finishQuery(cursor)
                    }
                } else {
                    finishQuery(cursor)
                }
            } else {
                finishQuery(cursor)
            }

            if (isAvailable) {
                if (cursor != null) {
                    val picList = arrayListOf<Picture>()
                    do {
                        // Stopping here closes the cursor without calling onAlbumsLoaded, so this
                        // run delivers no list at all.
                        if (!queryEnabled) {
                            querying = false
                            closeCursor(cursor)
                            return
                        }
                        querying = true
                        // A row that throws or is filtered out yields null and is skipped, and the
                        // loop goes on to the next row.
                        val pic = try {
                            readCurrentPicture()
                        } catch (e: Exception) {
                            null
                        }
                        LogUtils.dTag(
                            CURSOR_TAG,
                            "queryOneTime pic==path==${pic?.path}" + "====type===" + pic?.type + ""
                        )
                        if (pic != null) {
                            picList.add(pic)
                        }
                        // If the cursor is closed elsewhere mid-loop, finishQuery runs without the
                        // empty-list report. The rows read so far still go to buildAlbums.
                        if (!cursor.isClosed()) {
                            val hasNext = try {
                                cursor.moveToNext()
                            } catch (e: Exception) {
                                LogUtils.dTag(CURSOR_TAG, "moveToNext error")
                                false
                            }
                            if (!hasNext) {
                                break
                            }
                        } else {
                            finishQuery(cursor, false)
                            break
                        }
                    } while (true)

                    // Albums are delivered before the cursor is closed. An exception in either
                    // step is only logged.
                    try {
                        val albums = buildAlbums(context, picList)
                        LogUtils.dTag(CURSOR_TAG, "wheelAlbumData====size===" + albums.size)
                        onAlbumsLoaded(albums)
                        LogUtils.dTag(CURSOR_TAG, "query end --> time: ${System.currentTimeMillis()}")
                        closeCursor(cursor)
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                } else {
                    finishQuery(null)
                }
            } else {
                LogUtils.dTag(CURSOR_TAG, "checkCursorAvailable not available")
            }
        }

        /**
         * 读取游标当前行的图片或视频
         */
        @SuppressLint("Range")
        private fun readCurrentPicture(): Picture? {
            // Returns null instead of throwing: a closed or empty cursor, a missing file, a small
            // video and any read error all give null.
            if (isCursorClosed(cursor)) return null
            if (cursor == null || cursor.count <= 0) return null
            return try {
                val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                val pathExists = !path.isNullOrEmpty()
                val pictureFile = if (pathExists) File(path) else null
                var size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE))
                val width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH))
                val height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT))

                // 增加视频类型
                val mimeType = when (cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE))) {
                    MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> PictureType.VIDEO
                    else -> PictureType.PHOTO
                }
                val mimeTypeIsVideo = mimeType == PictureType.VIDEO
                var duration: Long = 0
                if (mimeTypeIsVideo) {
                    duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION))
                    // When the stored duration is zero or less, a video under 4096 bytes gets 0
                    // and a larger one is probed with MediaMetadataRetriever. A null metadata
                    // value gives 1, and the retriever is released either way.
                    if (duration <= 0) {
                        duration = if (size < 1024 * 4) 0 else {
                            val mediaMetadataRetriever = MediaMetadataRetriever()
                            try {
                                mediaMetadataRetriever.setDataSource(path)
                                val durationString = mediaMetadataRetriever.extractMetadata(
                                    MediaMetadataRetriever.METADATA_KEY_DURATION
                                )
                                durationString?.toLong() ?: 1
                            } finally {
                                mediaMetadataRetriever.release()
                            }
                        }
                    }
                }
                // Only files that exist on disk are kept. Photos of any size pass, but videos need
                // at least 4096 bytes, so a 3000-byte video is dropped.
                if (pictureFile != null && pictureFile.exists()) {
                    if (mimeType == PictureType.PHOTO || size >= (1024 * 4)) {
                        // DATE_MODIFIED is in seconds, so it is multiplied by 1000 before being
                        // formatted as yyyy-MM-dd. A duration text is built only for videos.
                        val one = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))
                        Picture(pictureFile.absolutePath,
                            size, mimeType, if (mimeTypeIsVideo) ViewUtils.formatDuration(duration) else "",
                            dateFormat.format(one * 1000),
                            duration = duration, width = width, height = height)
                    } else null
                } else null
            } catch (e: Exception) {
                null
            }
        }
    }

    private fun isCursorClosed(cursor: Cursor?): Boolean {
        return cursor == null || cursor.isClosed()
    }

    /**
     * 解析专辑。按文件的父路径分组
     * @param context
     * @param list 文件列表
     * @return 专辑
     */
    private fun buildAlbums(context: Context, list: ArrayList<Picture>): List<Album> {
        // Clears querying first, so the flag is false even when the list is empty.
        querying = false
        if (list.isEmpty()) {
            return emptyList()
        }
        // 使用父路径分组。
        val albums = LinkedHashMap<String, ArrayList<Picture>>()
        // The LinkedHashMap keeps folders in the order their first picture appeared in the cursor.
        for (media in list) {
            val key = media.parent
            var pictures = albums[key]
            if (pictures == null) {
                pictures = ArrayList()
                albums[key] = pictures
            }
            pictures.add(media)
        }
        val listAlbums = ArrayList<Album>()
        for ((_, values) in albums) {
            // Each album takes its name from its first picture's parentName. The five folder names
            // below are replaced, ignoring case, by localized strings, so CAMERA and camera both
            // match.
            val firstMedia = values.first()
            var albumName = firstMedia.parentName
            if (albumName.equals("camera", ignoreCase = true)) {
                albumName = context.getString(R.string.text_photo_selector_camera)
            } else if (albumName.equals("download", ignoreCase = true)) {
                albumName = context.getString(R.string.text_photo_selector_download)
            } else if (albumName.equals("weixin", ignoreCase = true)) {
                albumName = context.getString(R.string.text_photo_selector_wechat)
            } else if (albumName.equals("screenshots", ignoreCase = true)) {
                albumName = context.getString(R.string.text_photo_selector_screenshots)
            } else if (albumName.equals("photoSelector", ignoreCase = true)) {
                albumName = context.getString(R.string.text_photo_selector_app_album)
            }
            listAlbums.add(Album(albumName, firstMedia, values))
        }
        // The combined album goes at index 0 and holds the whole list. For example, pictures in
        // folders P, P, Q give [all (3), P (2), Q (1)].
        val first = list.first()
        listAlbums.add(
            0, Album(
                ViewUtils.getString(R.string.text_photo_selector_all), first, list, first.rootDirName)
        )
        return listAlbums
    }

    /**
     * Shared exit for cursors that cannot be read. It clears querying and hasMore, reports an
     * empty list unless selected is false, and then closes the cursor.
     */
    fun finishQuery(cursor: Cursor?, selected: Boolean = true) {
        querying = false
        hasMore = false
        if (selected) {
            onAlbumsLoaded(emptyList())
        }
        closeCursor(cursor)
        LogUtils.dTag(CURSOR_TAG, "cursor.isClosed...")
    }

    fun closeCursor(cursor: Cursor?) {
        if (cursor != null && !cursor.isClosed()) {
            LogUtils.dTag(CURSOR_TAG, "closeCursor...")
            cursor.close()
        }
    }

}
