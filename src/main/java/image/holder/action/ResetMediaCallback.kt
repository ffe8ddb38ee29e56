/*
 * Hides the item's cover view, then stops the given player before resetting it; the holder
 * supplies only the cover.
 */
package image.holder.action

import app.base.util.ViewUtils
import com.milera.community.ui.image.holder.ElleVexItemViewHolder
import app.player.VideoPlayer

class ResetMediaCallback(private val holder: ElleVexItemViewHolder.ItemHolder) : (VideoPlayer) -> Unit {

    override fun invoke(it: VideoPlayer) {
        ViewUtils.hideView(holder.coverView)
        it.stop()
        it.reset()
    }
}
