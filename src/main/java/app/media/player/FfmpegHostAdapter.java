package app.media.player;

import app.player.proxy.ControllerMarker;

import com.milera.community.widgets.player.FfmpegMediaPlayer;

/**
 * Holds the player as a ControllerMarker and adds no behaviour of its own.
 */
public final class FfmpegHostAdapter implements ControllerMarker {

    public final FfmpegMediaPlayer player;

    public FfmpegHostAdapter(FfmpegMediaPlayer player) {
        this.player = player;
    }

}
