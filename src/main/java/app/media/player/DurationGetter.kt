/*
 * Reads the duration from the player's video view, or 0 when no video view is attached.
 */
package app.media.player

import com.milera.community.widgets.player.FfmpegMediaPlayer

class DurationGetter(private val player: FfmpegMediaPlayer) : () -> Long {

    override fun invoke(): Long {
        return player.videoView?.duration ?: 0L
    }

}
