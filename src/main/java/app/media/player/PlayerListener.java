package app.media.player;

import app.model.Header;

/**
 * Hears what the embedded FfmpegMediaPlayer's view reports: buffering, readiness, errors (with a
 * task that plays the source again) and the first-frame / loop infos.
 */
public interface PlayerListener {
    void onBufferingStart(long position);

    void onBufferingEnd();

    void onPlayReady();

    void onError(Header videoDataSource, long position, int what, int extra, Runnable retryTask);

    void onInfo(boolean renderingStart, boolean loopCompleted);
}
