/*
 * Merges each batch of albums from a media loader into the shared state of an AlbumFetchHelper. In
 * a non-empty batch, pictures are appended per album name into helper.pictureCache and new names
 * are added to helper.albums. The first album seen becomes helper.currentAlbum. All follow-up work
 * is posted to the main looper: selecting the current album, destroying the loader for
 * helper.mediaType, and restarting it when helper.pageState.hasMore is set. An empty batch reports
 * an empty list and destroys the loader without restarting it.
 */
package album.fetch

import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.loader.app.LoaderManager
import com.blankj.utilcode.util.LogUtils
import com.milera.community.ui.album.AlbumFetchHelper
import com.milera.community.ui.album.config.model.Album

private const val CURSOR_TAG = "CURSOR_TAG"

/**
 * 专辑列表数据处理回调
 */
class AlbumListHandler(val helper: AlbumFetchHelper): (List<Album>) -> Unit {
    override fun invoke(albums: List<Album>) {
        if (albums.isEmpty()) {
            // A zero delay queues the work on the main looper instead of running it on the calling
            // thread.
            android.os.Handler(Looper.getMainLooper()).postDelayed({
                LogUtils.dTag(CURSOR_TAG, "cursorLoaderHelper ====emptyList")
                helper.onAlbumsLoaded.invoke(emptyList())
                if (helper.context is AppCompatActivity) {
                    LoaderManager.getInstance(helper.context as AppCompatActivity).destroyLoader(helper.mediaType)
                }
            }, 0)
            return
        }
        // 循环遍历
        for (album in albums) {
            // Batches merge by album name. If one pass gives album A with 3 pictures and a later
            // pass gives A with 2, the cached list grows to 5 and A is not added again.
            var pictures = helper.pictureCache[album.name]
            if (pictures == null) {
                // 记录新相册
                helper.albums.add(album)
                pictures = ArrayList()
            }
            // 追加该相册的文件
            pictures.addAll(album.pictures)
            // 缓存文件
            helper.pictureCache[album.name] = pictures
            // 赋默认值
            if (helper.currentAlbum == null) {
                helper.currentAlbum = album
                // This is posted, not called inline, so onAlbumsLoaded runs on the main thread and
                // reads helper.albums as it is when the post runs.
                android.os.Handler(Looper.getMainLooper()).postDelayed({
                    helper.onAlbumsLoaded.invoke(helper.albums)
                }, 0)
            }
        }
        android.os.Handler(Looper.getMainLooper()).postDelayed({
            helper.selectAlbum(helper.currentAlbum)
            if (albums.isNotEmpty()) {
                if (helper.context is AppCompatActivity) {
                    LoaderManager.getInstance(helper.context as AppCompatActivity).destroyLoader(helper.mediaType)
                }
                // When the page held exactly 1000 media rows, the loader is restarted for another
                // pass. Otherwise it stays destroyed.
                if(helper.pageState.hasMore){
                    if (helper.context is AppCompatActivity) {
                        LoaderManager.getInstance(helper.context as AppCompatActivity).restartLoader(helper.mediaType, null, helper)
                    }
                }
            }
        }, 0)
    }
}
