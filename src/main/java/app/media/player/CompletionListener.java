/*
 * On completion, restores a pending saved position once, tells the player's listener that playback
 * is ready and makes the video view visible.
 */
package app.media.player;

import android.view.View;

import com.milera.community.widgets.player.FfmpegMediaPlayer;

import app.player.VideoPlayer;
import app.player.proxy.VideoView;

public final class CompletionListener implements VideoPlayer.OnCompletionListener {

    public final FfmpegMediaPlayer player;
    public final VideoView videoView;

    public CompletionListener(FfmpegMediaPlayer player, VideoView videoView) {
        this.player = player;
        this.videoView = videoView;
    }

    @Override
    public final void onCompletion(VideoPlayer mp) {
        FfmpegMediaPlayer owner = this.player;
        // Restore a position saved before the player was set up.
        long position = owner.getSavedPosition();
        // Zero or a negative value means nothing is saved.
        if (position > 0L) {
            this.videoView.seekTo2(position);
            // Cleared after use, so the saved position is applied only once.
            owner.setSavedPosition(0L);
        }
        PlayerListenerHolder holder = owner.getListenerHolder();
        if (holder != null) {
            PlayerListener listener = holder.getListener();
            if (listener != null) {
                listener.onPlayReady();
            }
        }
        this.videoView.setVisibility(View.VISIBLE);
    }
}
