/*
 * Wraps a call to the player's pauseIfPlaying in a Runnable; when run it does the same as
 * PlayerRefreshTask.
 */
package app.media.player;

import com.milera.community.widgets.player.FfmpegMediaPlayer;

public final class PlayerStartTask implements Runnable {

    public final FfmpegMediaPlayer player;

    public PlayerStartTask(FfmpegMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        this.player.pauseIfPlaying();
    }
}
