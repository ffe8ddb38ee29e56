/*
 * Releases the wrapped player whatever success flag is passed in.
 */
package app.media.player

import com.milera.community.widgets.player.FfmpegMediaPlayer

class SeekCompleteHandler(private val player: FfmpegMediaPlayer) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        player.release()
    }
}
