/*
 * Loads media from the external MediaStore files table page by page through LoaderManager
 * callbacks, and hands each delivered cursor to a background QueryThread on the shared
 * CursorAlbumLoader. onCreateLoader advances pageState.endIndex and builds a PageCursorLoader for
 * that page. onLoadFinished marks the page handled by copying endIndex into startIndex, and then
 * either closes the cursor, reports an empty album list, or starts a thread. pageState is created
 * lazily once and shared by all three callbacks. selectAlbum serves pictures from pictureCache
 * only after isReady is set.
 */
package com.milera.community.ui.album

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import album.fetch.cursor.CursorAlbumLoader
import com.blankj.utilcode.util.LogUtils
import com.milera.community.ui.album.config.model.Album
import com.milera.community.ui.album.config.model.AlbumType
import com.milera.community.ui.album.config.model.PageCursorLoader
import com.milera.community.ui.album.config.model.Picture

class AlbumFetchHelper(val context: Context) : LoaderManager.LoaderCallbacks<Cursor> {

    /** 目标媒体类型 */
    var mediaType: Int = 0

    /** 是否准备就绪 */
    var isReady: Boolean = false

    /** 当前选择相册 */
    var currentAlbum: Album? = null

    /** 本次获取下来的所有相册 */
    val albums = mutableListOf<Album>()

    /** 相册媒体文件缓存，Map<相册名称, 媒体文件列表> */
    val pictureCache = HashMap<String, MutableList<Picture>>()


    /**
     * Built on the first access to pageState, so one loader-state object serves every callback of
     * this helper.
     */
    private val pageStateLazy: Lazy<CursorAlbumLoader> = lazy {
        CursorAlbumLoader()
    }

    /** 页面加载状态 */
    val pageState: CursorAlbumLoader
        get() = this.pageStateLazy.value

    /** 图片加载完成回调 */
    var onPicturesLoaded: ((List<Picture>) -> Unit) = {}

    /** 相册加载完成回调 */
    var onAlbumsLoaded: ((List<Album>) -> Unit) = {}

    /**
     * 选择相册
     */
    fun selectAlbum(album: Album?) {
        // A null album leaves currentAlbum unchanged and fires no callback.
        if (null == album) {
            return
        }
        currentAlbum = album
        // Before isReady is set, the choice is only remembered and no pictures are delivered.
        if (!isReady) {
            return
        }

        // The cache is keyed by album name, and an uncached album yields an empty list, so
        // onPicturesLoaded gets a list rather than null.
        var photoList = pictureCache[currentAlbum?.name]
        if (null == photoList) {
            photoList = mutableListOf()
        }
        onPicturesLoaded(photoList)
    }

    /**
     * 文件选择加载
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Each call moves to the next page, for example endIndex 2 becomes 3, and that new value
        // is the page number passed as the last argument below.
        pageState.endIndex++
        pageState.queryEnabled = true
        LogUtils.dTag("CURSOR_TAG", "onCreateLoader --> currentPage: ${pageState.endIndex}, mediaType: $mediaType")

        val albumType = AlbumType.Companion(null).fromType(mediaType)
        // Rows are limited to the album type's query clause and to sizes above zero, with the most
        // recently modified files first.
        val selection = " ${MediaStore.MediaColumns.SIZE} > 0 AND ${albumType.query}"
        return PageCursorLoader(
            context, MediaStore.Files.getContentUri("external"),
            arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.DURATION,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_MODIFIED
            ),
            selection, null,
            "${MediaStore.MediaColumns.DATE_MODIFIED} DESC",
            pageState.endIndex
        )
    }

    /**
     * 文件读取完成
     */
    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        // Equal indexes mean this page was already handled, so a repeated delivery of the same
        // page is ignored.
        if (pageState.startIndex == pageState.endIndex) {
            return
        }
        val currentPage = pageState.endIndex
        // The page is marked handled before any branch runs, so a later delivery for this page
        // returns at the check above.
        pageState.startIndex = currentPage

        LogUtils.dTag("CURSOR_TAG", "onLoadFinished --> hasMoreData: ${pageState.hasMore}, quering: ${pageState.querying}")
        // When no more data is expected, the cursor is closed here and no thread is started.
        if (!pageState.hasMore) {
            pageState.querying = false
            pageState.closeCursor(cursor)
            return
        }

        // A missing or closed cursor ends paging: hasMore is cleared and the loader state reports
        // an empty album list.
        if (null == cursor || cursor.isClosed) {
            pageState.querying = false
            pageState.hasMore = false
            pageState.onAlbumsLoaded(emptyList())
            LogUtils.dTag("CURSOR_TAG", "onLoadFinished --> cursor.isClosed before...")
            return
        }

        // While a query is flagged as running, no second thread is started for this cursor.
        if (pageState.querying) {
            return
        }

        // The old thread reference is dropped and replaced before the new QueryThread starts
        // reading the cursor.
        pageState.queryThread = null
        pageState.queryEnabled = true
        val queryThread = pageState.QueryThread(cursor, context)
        pageState.queryThread = queryThread
        queryThread.start()
    }

    /**
     * LoaderManager.LoaderCallbacks中的回调
     *
     * @param loader Loader<Cursor>
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        // A reset turns off further querying and clears the running flag, but closes no cursor
        // here.
        LogUtils.dTag("CURSOR_TAG", "onLoaderReset...")
        pageState.queryEnabled = false
        pageState.querying = false
    }

}
