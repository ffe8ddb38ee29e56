/*
 * Adapts a photo-list callback to a (Context, photos) signature, ignoring the Context.
 */
package album.fetch

import android.content.Context
import com.milera.community.ui.album.config.model.Photo

/**
 * 图片结果回调
 */
class PhotoResultCallback(val result: (List<Photo>) -> Unit): (Context, List<Photo>) -> Unit {
    override fun invoke(context: Context, photos: List<Photo>) {
        result.invoke(photos)
    }
}
