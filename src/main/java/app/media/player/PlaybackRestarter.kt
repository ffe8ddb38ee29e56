/*
 * Starts playback again on the wrapped player through the companion startPlayback call.
 */
package app.media.player

import com.milera.community.widgets.player.FfmpegMediaPlayer

class PlaybackRestarter(private val player: FfmpegMediaPlayer) : () -> Unit {
    override fun invoke() {
        FfmpegMediaPlayer.startPlayback(player)
    }
}
