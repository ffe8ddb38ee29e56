/*
 * Playback contract: start, pause, stop, seek by milliseconds, progress updates and prepare, whose
 * callback receives a Boolean result.
 */
package app.media.player;

import app.model.Header;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface PlayerControl {
    void start();

    void pause();

    void stop();

    void seekTo(long msec);

    void prepare(Header source, long startTime, int top, int bottom, Function1<? super Boolean,Unit> callback);

    void updateProgress(long from, long to, boolean isManual);

    void setAudioState(boolean isLoop,boolean isFocus);
}
