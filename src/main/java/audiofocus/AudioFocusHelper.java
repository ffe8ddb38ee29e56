/*
 * Requests and releases media audio focus through one AudioFocusRequest built in the constructor,
 * and remembers in focusGranted whether focus is held. requestFocus runs the given action at once
 * if focus is already held. Otherwise it asks AudioManager and runs the action, then notifies the
 * callback with true, only on an immediate grant. AudioFocusListener clears the flag on a
 * permanent loss, reports false and calls releaseFocus. AudioFocusRequest needs Android 8.0, API
 * 26.
 */
package audiofocus;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AudioFocusHelper {

    /**
     * Can be null if the system service lookup fails; requestFocus then treats focus as not
     * granted.
     */
    public AudioManager audioManager;
    public AudioFocusRequest focusRequest;
    /**
     * Set only after an immediate grant, and cleared by releaseFocus and by a permanent loss, so
     * it acts as a local cache of the focus state.
     */
    public boolean focusGranted;
    /**
     * May be null; every use checks it first.
     */
    public final FocusCallback callback;

    public AudioFocusHelper(final Context context, final FocusCallback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.callback = callback;
        LogUtils.dTag("AudioFocusHelper_TAG", "init...");
        audioManager = ContextCompat.getSystemService(context, AudioManager.class);
        AudioAttributes build = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // Delayed gain is accepted, so the system may answer AUDIOFOCUS_REQUEST_DELAYED;
        // requestFocus does not treat that as granted and runs neither the action nor the
        // callback.
        AudioFocusRequest build1 = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(build)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(new AudioFocusListener(this))
                .build();
        focusRequest = build1;
    }

    public final void requestFocus(final Function0<Unit> fetchedFocus) {
        Intrinsics.checkNotNullParameter(fetchedFocus, "fetchedFocus");
        LogUtils.dTag("AudioFocusHelper_TAG", "requestAudioFocus --> hasFocus: " + this.focusGranted);
        // Focus that is already held runs the action without a new request and without a second
        // callback.
        if (this.focusGranted) {
            fetchedFocus.invoke();
            return;
        }
        LogUtils.dTag("AudioFocusHelper_TAG", "requestAudioFocus start...");
        AudioManager audioManager = this.audioManager;
        Integer requestAudioFocus;
        if (audioManager == null) {
            requestAudioFocus = null;
        } else {
            AudioFocusRequest audioFocusRequest = this.focusRequest;
            Intrinsics.checkNotNull(audioFocusRequest);
            requestAudioFocus = audioManager.requestAudioFocus(audioFocusRequest);
        }
        LogUtils.dTag("AudioFocusHelper_TAG", Intrinsics.stringPlus("requestAudioFocus result: ", requestAudioFocus));
        // 1 is AudioManager.AUDIOFOCUS_REQUEST_GRANTED; a null result from a missing AudioManager
        // or a failed request does nothing.
        if (requestAudioFocus != null && requestAudioFocus.intValue() == 1) {
            LogUtils.dTag("AudioFocusHelper_TAG", "requestAudioFocus granted...");
            this.focusGranted = true;
            fetchedFocus.invoke();
            FocusCallback focusCallback = this.callback;
            if (focusCallback == null) {
                return;
            }
            // The callback hears about the grant after the action has already run.
            focusCallback.onFocusChanged(true);
        }
    }

    public final void releaseFocus() {
        LogUtils.dTag("AudioFocusHelper_TAG", "releaseFocus...");
        // The flag is cleared first, so even when the manager or request is missing, later
        // requestFocus calls ask the system again.
        this.focusGranted = false;
        AudioFocusRequest audioFocusRequest = this.focusRequest;
        if (audioFocusRequest == null) {
            return;
        }
        AudioManager audioManager = this.audioManager;
        if (audioManager == null) {
            return;
        }
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }
}
