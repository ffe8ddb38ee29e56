package image.holder.action

import com.milera.community.ui.image.bean.Image
import com.milera.community.ui.image.holder.ElleVexItemViewHolder
import com.milera.community.widgets.player.FfmpegMediaPlayer

class PauseNonCurrentVideosAction(private val holder: ElleVexItemViewHolder) : () -> Unit {

    override fun invoke() {
        // An out-of-range currentPosition matches no index and starts nothing. Other items are not
        // touched here.
        for (index in 0 until holder.holders.size) {
            // only the item at the current position is started, and only if it is a video
            if (index == holder.currentPosition) {
                val viewHolder = holder.holders[index]
                val tag = viewHolder.itemView.tag
                if (tag is Image && tag.isVideo()) {
                    FfmpegMediaPlayer.startPlayback(viewHolder.videoPlayer)
                }
            }
        }
    }

}
