/*
 * Increments the player's play count on every loading change, whether loading starts or stops,
 * since isLoading is never checked.
 */
package app.media.player;

import com.milera.community.widgets.player.FfmpegMediaPlayer;

import app.player.VideoPlayer;

public final class SeekCompleteListener implements VideoPlayer.OnLoadingChangedListener {

    public final FfmpegMediaPlayer player;

    public SeekCompleteListener(FfmpegMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void onLoadingChanged(VideoPlayer mp, boolean isLoading) {
        this.player.setPlayCount(this.player.getPlayCount() + 1);
    }
}
