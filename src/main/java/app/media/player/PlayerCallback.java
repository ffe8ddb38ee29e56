/*
 * Hooks that a player host implements: image loading, subtitle creation, and playback events for
 * speed, progress, duration, seek, start, pause and source changes.
 */
package app.media.player;

import android.content.Context;

import app.callback.ReferenceCallback;
import app.model.Header;

public interface PlayerCallback {
    void loadImage(String url, ReferenceCallback loader);
    String createSubtitle(Context context, Header videoDataSource);
    void onSpeedChange(int speed);
    void onProgressUpdate(long position, long duration, boolean seeking);
    void onDurationChange(long duration);
    void onSeek(long position);
    void onStart();
    void onPause();
    void onSourceChange(long duration, String format);
}
