/*
 * Reads the decoder value from the player's video view, or 0 when no video view is attached.
 */
package app.media.player

import com.milera.community.widgets.player.FfmpegMediaPlayer

class VideoDecoderGetter(private val player: FfmpegMediaPlayer) : () -> Int {

    override fun invoke(): Int {
        return player.videoView?.videoDecoder ?: 0
    }

}
