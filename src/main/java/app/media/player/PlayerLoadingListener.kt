/*
 * Shows the held player's loading view when the playing flag is true and dismisses it when false;
 * a missing loading view is skipped.
 */
package app.media.player

import app.player.VideoPlayer
import com.milera.community.widgets.player.FfmpegMediaPlayer

class PlayerLoadingListener(val player: FfmpegMediaPlayer) : VideoPlayer.OnPlayingChangedListener {
    override fun onPlayingChanged(player: VideoPlayer, playing: Boolean) {
        // The qualified this reaches the held player, because the parameter of the same name
        // shadows the property.
        val loadingView = this@PlayerLoadingListener.player.loadingView
        if (playing) {
            loadingView?.show()
            return
        }
        loadingView?.dismiss()
    }
}
