/*
 * Holds one AudioFocusChangeHelper and routes each system focus change to that helper's callback
 * field.
 */
package app.media.player;

import android.media.AudioManager;

/**
 * Reports focus loss (-2, -1 and 0) and focus gain (1) to the helper's callback.
 */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    public final AudioFocusChangeHelper player;

    public AudioFocusListener(AudioFocusChangeHelper player) {
        this.player = player;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        AudioFocusChangeHelper helper = this.player;
        // Values outside -2..1, for example -3, fall through both branches and are ignored.
        if (focusChange != -2 && focusChange != -1 && focusChange != 0) {
            if (focusChange == 1) {
                helper.callback.onFocusGained();
            }
        } else {
            helper.callback.onFocusLost();
        }
    }
}
