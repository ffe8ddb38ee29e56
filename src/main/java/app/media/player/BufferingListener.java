/*
 * Turns buffering percentages from the VideoPlayer into start and end notifications for the
 * player's listener, with the player's buffering flag remembering whether buffering is under way.
 */
package app.media.player;

import com.milera.community.widgets.player.FfmpegMediaPlayer;

import app.player.VideoPlayer;

public final class BufferingListener implements VideoPlayer.OnStateChangedListener {
    public final FfmpegMediaPlayer player;

    public BufferingListener(FfmpegMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void onStateChanged(VideoPlayer mp, int percent) {
        FfmpegMediaPlayer owner = this.player;
        // Start fires only on the move into buffering: with the flag clear, 40 fires
        // onBufferingStart and sets the flag, so a later 70 fires nothing.
        if (!owner.getBuffering() && percent < 100) {
            PlayerListenerHolder holder = owner.getListenerHolder();
            if (holder != null) {
                PlayerListener listener = holder.getListener();
                if (listener != null) {
                    listener.onBufferingStart(mp.getCurrentPosition());
                }
            }
        }
        // The flag does not gate the end notification, so each report of 100 or more fires
        // onBufferingEnd.
        if (percent >= 100) {
            PlayerListenerHolder holder = owner.getListenerHolder();
            if (holder != null) {
                PlayerListener listener = holder.getListener();
                if (listener != null) {
                    listener.onBufferingEnd();
                }
            }
        }
        // Set after both checks; setting it first would hide the change the start check looks for.
        owner.setBuffering(percent < 100);
    }
}
