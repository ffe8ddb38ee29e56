package app.media.player;

/**
 * The one PlayerListener an FfmpegMediaPlayer reports to; replaced through setListener, null clears
 * it.
 */
public final class PlayerListenerHolder {

    private PlayerListener listener;

    public PlayerListener getListener() {
        return listener;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }
}
