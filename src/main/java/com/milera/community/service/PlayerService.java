/*
 * Binder stub for IPlayerService that forwards each call to the playback held by the
 * PlayerServiceProvider singleton, fetching it again on every call. Only play builds anything,
 * packing the index, album and audio into an AlbumResource first. addCallback goes to the provider
 * itself, not to the playback.
 */
package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.data.api.entity.trusted.TrustedAudio;

public class PlayerService extends IPlayerService.Stub {

    /**
     * Package-private, so only code in this package creates the stub.
     */
    PlayerService() {
    }

    @Override
    public int getState() {
        return PlayerServiceProvider.getInstance().getPlayback().getState();
    }

    @Override
    public boolean isPlaying() {
        return PlayerServiceProvider.getInstance().getPlayback().isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return PlayerServiceProvider.getInstance().getPlayback().getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return PlayerServiceProvider.getInstance().getPlayback().getDuration();
    }

    @Override
    public long getBufferedPosition() {
        return PlayerServiceProvider.getInstance().getPlayback().getBufferedPosition();
    }

    @Override
    public int getBufferedPercentage() {
        return PlayerServiceProvider.getInstance().getPlayback().getBufferedPercentage();
    }

    @Override
    public void play(int playIndex, TrustedAlbum album, TrustedAudio audio, boolean fromLaunch) {
        // The index, album and audio travel together as one resource, so the playback receives
        // them as a unit; fromLaunch passes through unchanged.
        PlayerServiceProvider.AlbumResource resource = new PlayerServiceProvider.AlbumResource(playIndex, album, audio);
        PlayerServiceProvider.getInstance().getPlayback().play(resource, fromLaunch);
    }

    @Override
    public void pause() {
        PlayerServiceProvider.getInstance().getPlayback().pause();
    }

    @Override
    public void stop() {
        PlayerServiceProvider.getInstance().getPlayback().stop();
    }

    @Override
    public void seekTo(long position) {
        PlayerServiceProvider.getInstance().getPlayback().seekTo(position);
    }

    @Override
    public void addCallback(IPlayerServiceCallback callback) {
        PlayerServiceProvider.getInstance().addCallback(callback);
    }

}
