package app.media.player;

import app.player.proxy.ControllerMarker;

import com.milera.community.widgets.player.FfmpegMediaPlayer;
import com.renvozo.mtplayer.MTMediaPlayer;

/**
 * Holds the player as a ControllerMarker and adds no behaviour of its own.
 */
public final class FfmpegHostAdapter implements ControllerMarker {

    public final FfmpegMediaPlayer player;

    /**
     * The MTMediaPlayer the proxy last built for this host, set when it is prepared.
     */
    public MTMediaPlayer mediaPlayer;

    public FfmpegHostAdapter(FfmpegMediaPlayer player) {
        this.player = player;
    }

}
