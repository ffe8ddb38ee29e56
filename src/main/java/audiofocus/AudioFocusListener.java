/*
 * Audio focus listener that reacts only to a permanent loss, code -1. It clears the owner's
 * focusGranted flag, reports false through the callback and abandons the request. Transient losses
 * and regains leave the helper unchanged.
 */
package audiofocus;

import android.media.AudioManager;

import com.blankj.utilcode.util.LogUtils;

import kotlin.jvm.internal.Intrinsics;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final AudioFocusHelper owner;

    public AudioFocusListener(AudioFocusHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        AudioFocusHelper helper = owner;
        Intrinsics.checkNotNullParameter(helper, "this$0");
        // -1: focus lost for good, so drop our request
        if (focusChange == -1) {
            LogUtils.dTag("AudioFocusHelper_TAG", "lossFocus...");
            // Clearing the flag before releaseFocus means the next requestFocus asks the system
            // again instead of running the action at once.
            helper.focusGranted = false;
            FocusCallback focusCallback = helper.callback;
            if (focusCallback != null) {
                focusCallback.onFocusChanged(false);
            }
            helper.releaseFocus();
        }
    }
}
