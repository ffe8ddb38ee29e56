/*
 * Assigns the string as the item player's video source, and only then starts playback through
 * FfmpegMediaPlayer.
 */
package image.holder.action

import com.milera.community.ui.image.holder.ElleVexItemViewHolder
import com.milera.community.widgets.player.FfmpegMediaPlayer

class VideoSourceCallback(private val holder: ElleVexItemViewHolder.ItemHolder) : (String) -> Unit {

    override fun invoke(it: String) {
        holder.videoPlayer.setVideoSource(it)
        FfmpegMediaPlayer.startPlayback(holder.videoPlayer)
    }

}
