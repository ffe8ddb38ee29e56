/*
 * Forwards every (position, optional photos, optional exception) call unchanged to the wrapped
 * function.
 */
package album.fetch.callback

import com.milera.community.ui.album.config.model.Photo

/**
 * 照片结果数据回调
 */
class PhotoLoadCallback constructor(private val onResult: (position: Int, List<Photo>?, Exception?) -> Unit): (Int, List<Photo>?, Exception?) -> Unit {
    override fun invoke(position: Int, data: List<Photo>?, e: Exception?) {
        onResult.invoke(position, data, e)
    }
}
