/*
 * Restarts playback for the selected item of an image annotation holder, but only when that item's
 * tagged entity is a video.
 */
package app.publish.imageholder.actions

import com.milera.community.ui.album.config.model.PictureType
import com.milera.community.ui.publish.adapter.ImageAnnoItemViewHolder
import com.milera.community.ui.publish.bean.PublishImageEntity
import com.milera.community.widgets.player.FfmpegMediaPlayer

class ImageAnnoResumeVideo(holder: ImageAnnoItemViewHolder) : () -> Unit {

    private val holder: ImageAnnoItemViewHolder

    init {
        this.holder = holder
    }

    override fun invoke() {
        // Every index is scanned, but only the one equal to selectedPosition is acted on; a
        // selectedPosition outside the range plays nothing.
        holder.holders.indices.forEach { position ->
            if (position != holder.selectedPosition) {
                return@forEach
            }
            val itemHolder = holder.holders[position]
            // A null tag or one that is not a PublishImageEntity skips the item.
            val entity = itemHolder.itemView.tag as? PublishImageEntity ?: return@forEach
            if (entity.type == PictureType.VIDEO) {
                FfmpegMediaPlayer.startPlayback(itemHolder.videoPlayer, false)
            }
        }
    }
}
