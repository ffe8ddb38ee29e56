package app.media.player;

import com.milera.community.widgets.player.FfmpegMediaPlayer;

/**
 * Handed with an error: running it starts the same player's playback again.
 */
public final class RetryTask implements Runnable {

    public final FfmpegMediaPlayer player;

    public RetryTask(FfmpegMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        FfmpegMediaPlayer.startPlayback(this.player, true);
    }
}
