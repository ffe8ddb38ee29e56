/*
 * Handles two error codes from the VideoPlayer. On 13 the controller is refreshed to its finished
 * state. On 2 the player's background is set to the color_000000 resource. Either code is reported
 * to the listener's onInfo.
 */
package app.media.player;

import android.widget.FrameLayout;

import com.milera.common.R;
import com.milera.community.widgets.player.FfmpegMediaPlayer;

import app.player.VideoPlayer;

public final class InfoListener implements VideoPlayer.OnErrorListener {

    public final FfmpegMediaPlayer player;

    public InfoListener(FfmpegMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final boolean onError(VideoPlayer mp, int what, int extra) {
        FfmpegMediaPlayer owner = this.player;
        if (what == 13) {
            MediaController controller = owner.getMediaController();
            if (controller != null) {
                controller.refreshProgress();
            }
        }
        if (what == 2) {
            FrameLayout container = owner;
            if (container != null) {
                container.setBackgroundResource(R.color.color_000000);
            }
        }
        // Other codes change nothing; onInfo gets two flags, at most one true, saying which code
        // arrived.
        if (what == 2 || what == 13) {
            PlayerListenerHolder holder = owner.getListenerHolder();
            if (holder != null) {
                PlayerListener listener = holder.getListener();
                if (listener != null) {
                    listener.onInfo(what == 2, what == 13);
                }
            }
        }
        // Returns false for every code.
        return false;
    }
}
