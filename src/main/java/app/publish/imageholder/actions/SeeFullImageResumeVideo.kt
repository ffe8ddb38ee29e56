/*
 * Restarts playback for the item at the full-image holder's lastPosition, provided that item's tag
 * is a Picture marked as video.
 */
package app.publish.imageholder.actions

import com.milera.community.ui.album.config.model.Picture
import com.milera.community.ui.publish.adapter.SeeFullImageViewHolder
import com.milera.community.widgets.player.FfmpegMediaPlayer

class SeeFullImageResumeVideo(holder: SeeFullImageViewHolder) : () -> Unit {

    private val holder: SeeFullImageViewHolder

    init {
        this.holder = holder
    }

    override fun invoke() {
        // Only the index equal to lastPosition passes; a lastPosition outside the holders' indices
        // starts nothing.
        holder.holders.indices.forEach { position ->
            if (position != holder.lastPosition) {
                return@forEach
            }
            val itemHolder = holder.holders[position]
            // A missing or non-Picture tag skips the item.
            val entity = itemHolder.itemView.tag as? Picture ?: return@forEach
            if (entity.isVideo) {
                FfmpegMediaPlayer.startPlayback(itemHolder.videoPlayer)
            }
        }
    }
}
