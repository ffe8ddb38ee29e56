/*
 * Defines the contract for a playback control overlay: show or hide it, show play and buffering
 * state, forward touches, and read duration and position from a PositionProvider.
 */
package app.player.proxy;

import android.view.View;

public interface Controller {
    void setEnabled(boolean enabled);

    void show();

    void hide();

    void clearBufferingState();

    void setPlayingState(boolean isPlaying);

    void setBufferingPercent(int percent);

    void setTouchListener(View.OnTouchListener onTouchListener);

    void updatePlayButtons(boolean isPlaying);

    void setPositionProvider(PositionProvider positionProvider);

    void togglePlayPause();

    interface PositionProvider {
        long getDuration();

        long getCurrentPosition();
    }
}
