/*
 * Picture-list callback that ignores every list passed to it.
 */
package album.fetch

import com.milera.community.ui.album.config.model.Picture

/**
 * 空的照片列表回调
 */
object PictureListSink: (List<Picture>) -> Unit {
    override fun invoke(pictures: List<Picture>) {
    }
}
