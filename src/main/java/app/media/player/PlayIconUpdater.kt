/*
 * Switches a play button between the pause icon while playing and the play icon otherwise; a null
 * view is left alone.
 */
package app.media.player

import android.widget.ImageView
import com.milera.community.R

object PlayIconUpdater : (ImageView?, Boolean) -> Unit {
    override fun invoke(ivPlay: ImageView?, isPlaying: Boolean) {
        if (isPlaying) {
            ivPlay?.setImageResource(R.drawable.ic_svg_video_pause)
        } else {
            ivPlay?.setImageResource(R.drawable.ic_svg_video_play)
        }
    }
}
