/*
 * Passes each info event from the VideoPlayer to the player listener's onError, along with the
 * stored Header, the current position, both codes and a new RetryTask bound to the player.
 */
package app.media.player;

import com.milera.community.widgets.player.FfmpegMediaPlayer;

import app.model.Header;
import app.player.VideoPlayer;

public final class ErrorListener implements VideoPlayer.OnInfoListener {

    public final FfmpegMediaPlayer player;
    public final Header videoDataSource;

    public ErrorListener(FfmpegMediaPlayer player, Header videoDataSource) {
        this.player = player;
        this.videoDataSource = videoDataSource;
    }

    @Override
    public final boolean onInfo(VideoPlayer mp, int what, int extra) {
        PlayerListenerHolder holder = this.player.getListenerHolder();
        if (holder != null) {
            PlayerListener listener = holder.getListener();
            if (listener != null) {
                listener.onError(this.videoDataSource, mp.getCurrentPosition(), what, extra, new RetryTask(this.player));
            }
        }
        // Returns false on every call, whether or not a listener was notified.
        return false;
    }
}
