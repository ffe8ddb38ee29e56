/*
 * Album-list callback that does nothing with the list it receives.
 */
package album.fetch

import com.milera.community.ui.album.config.model.Album

/**
 * 空的专辑列表回调
 */
object AlbumListSink: (List<Album>) -> Unit {
    override fun invoke(albums: List<Album>) {
    }
}
