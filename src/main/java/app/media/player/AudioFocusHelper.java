/*
 * Reacts to player state codes for the FfmpegMediaPlayer it holds. On 5 it requests audio focus
 * through the player's AudioFocusChangeHelper and then runs onPlayStart. On 3 it abandons focus
 * and runs onPlayEnd. Focus work is skipped when the helper or its AudioManager is null.
 */
package app.media.player;

import android.media.AudioManager;

import com.blankj.utilcode.util.LogUtils;
import com.milera.community.widgets.player.FfmpegMediaPlayer;

import app.player.VideoPlayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Requests audio focus on state 5 and releases it on state 3, then runs the matching player callback.
 */
public final class AudioFocusHelper implements VideoPlayer.OnBufferingUpdateListener {

    public final FfmpegMediaPlayer player;

    public AudioFocusHelper(FfmpegMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void onBufferingUpdate(int state) {
        FfmpegMediaPlayer owner = this.player;
        Function0<Unit> callback;
        if (state != 3) {
            if (state != 5) {
                // Any other state returns here, so no callback runs.
                return;
            }
            AudioFocusChangeHelper focusHelper = owner.getStatisticsTracker();
            if (focusHelper != null) {
                LogUtils.d("AudioFocusChangeHelper#requestAudioFocus");
                AudioManager audioManager = focusHelper.audioManager;
                if (audioManager != null) {
                    // Passes 3 as the stream type and 2 as the focus duration hint; the request's
                    // result is ignored.
                    audioManager.requestAudioFocus(focusHelper.focusListener, 3, 2);
                }
            }
            callback = owner.getOnPlayStart();
        } else {
            AudioFocusChangeHelper focusHelper = owner.getStatisticsTracker();
            if (focusHelper != null) {
                focusHelper.abandonFocus();
            }
            callback = owner.getOnPlayEnd();
        }
        // The chosen callback runs even when no focus helper exists.
        callback.invoke();
    }
}
