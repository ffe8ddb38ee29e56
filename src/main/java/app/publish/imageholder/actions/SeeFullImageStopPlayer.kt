/*
 * Given a video player, shows this full-image item's cover view again, then stops the player and
 * resets it, with stop always coming before reset.
 */
package app.publish.imageholder.actions

import app.base.util.ViewUtils
import app.player.VideoPlayer
import com.milera.community.ui.publish.adapter.SeeFullImageViewHolder

class SeeFullImageStopPlayer(holder: SeeFullImageViewHolder.ItemHolder) : (VideoPlayer) -> Unit {

    private val holder: SeeFullImageViewHolder.ItemHolder

    init {
        this.holder = holder
    }

    override fun invoke(it: VideoPlayer) {
        ViewUtils.showView(holder.coverView)
        it.stop()
        it.reset()
    }
}
