/*
 * Releases the player, stores the passed value as its saved position, and then starts playback
 * again, in that order.
 */
package app.media.player

import com.milera.community.widgets.player.FfmpegMediaPlayer

class SeekHandler(private val player: FfmpegMediaPlayer) : (Long) -> Unit {
    override fun invoke(videoDuration: Long) {
        player.release()
        player.savedPosition = videoDuration
        FfmpegMediaPlayer.startPlayback(player)
    }
}
