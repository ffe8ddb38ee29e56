/*
 * On each prepared event, increments the player's play count and fills the controller's progress
 * to its finished state. It then rewinds the view and passes the player to onPlayCompleted, and
 * returns true.
 */
package app.media.player;

import com.milera.community.widgets.player.FfmpegMediaPlayer;

import app.player.VideoPlayer;
import app.player.proxy.VideoView;

public final class PreparedListener implements VideoPlayer.OnPreparedListener {

    public final FfmpegMediaPlayer player;
    public final VideoView videoView;

    public PreparedListener(FfmpegMediaPlayer player, VideoView videoView) {
        this.player = player;
        this.videoView = videoView;
    }

    @Override
    public final boolean onPrepared(VideoPlayer mp) {
        this.player.setPlayCount(this.player.getPlayCount() + 1);
        MediaController controller = this.player.getMediaController();
        if (controller != null) {
            controller.refreshProgress();
        }
        // The rewind comes after the count is incremented and before onPlayCompleted runs.
        this.videoView.seekTo2(0L);
        this.player.getOnPlayCompleted().invoke(mp);
        return true;
    }
}
