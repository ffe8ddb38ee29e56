/*
 * Wraps FfmpegMediaPlayer.startPlayback, called with true for the held player, in a Runnable so it
 * can be posted or run later.
 */
package app.media.player;

import com.milera.community.widgets.player.FfmpegMediaPlayer;

public final class PlayerResetTask implements Runnable {

    public final FfmpegMediaPlayer player;

    public PlayerResetTask(FfmpegMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        FfmpegMediaPlayer.startPlayback(this.player, true);
    }
}
