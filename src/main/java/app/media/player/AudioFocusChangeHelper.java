/*
 * Holds an audio-focus listener bound to this helper and releases focus through the system
 * AudioManager. abandonAudioFocus matches by listener, so focus is released only for the same
 * listener instance.
 */
package app.media.player;

import android.content.Context;
import android.media.AudioManager;

import app.base2.BaseApplication;

import com.blankj.utilcode.util.LogUtils;

import kotlin.jvm.internal.Intrinsics;

public final class AudioFocusChangeHelper {
    public final Callback2 callback;
    public final AudioManager audioManager;
    public final AudioManager.OnAudioFocusChangeListener focusListener;

    public interface Callback2 {
        void onFocusLost();
        void onFocusGained();
    }

    public AudioFocusChangeHelper(Callback2 callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
        Object sService = BaseApplication.sApplication.getSystemService(Context.AUDIO_SERVICE);
        // Null when the service lookup returns anything else; abandonFocus then does nothing.
        this.audioManager = sService instanceof AudioManager ? (AudioManager) sService : null;
        // Created once, so every abandon call passes the identical listener object.
        this.focusListener = new AudioFocusListener(this);
    }

    public final void abandonFocus() {
        LogUtils.d("AudioFocusChangeHelper#abandonAudioFocus");
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }
}
