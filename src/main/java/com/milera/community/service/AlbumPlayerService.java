/*
 * Binder-facing implementation of the album player AIDL interface. Every call is forwarded
 * unchanged to the AlbumPlayerServiceProvider singleton, so all bound clients share one player
 * session. The stub holds no state of its own.
 */
package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedAlbum;

public class AlbumPlayerService extends IAlbumPlayerService.Stub {

    AlbumPlayerService() { // 避免外部主动创建
    }

    /**
     * Changes the selected track; the provider saves it only when the id actually differs.
     */
    @Override
    public void updatePlayAlbumPlayAudioId(int audioId) {
        AlbumPlayerServiceProvider.getInstance().updatePlayAlbumPlayAudioId(audioId);
    }

    @Override
    public void updatePlayAlbum(TrustedAlbum album) {
        AlbumPlayerServiceProvider.getInstance().updatePlayAlbum(album);
    }

    /**
     * pre() and next() move the selection one track back or forward, wrapping around the album,
     * and then start playback with play(true).
     */
    @Override
    public void pre() {
        AlbumPlayerServiceProvider.getInstance().pre();
    }

    @Override
    public void next() {
        AlbumPlayerServiceProvider.getInstance().next();
    }

    /**
     * resume() replays the current selection with play(false), where pre and next pass true.
     */
    @Override
    public void resume() {
        AlbumPlayerServiceProvider.getInstance().resume();
    }

    @Override
    public void pause() {
        AlbumPlayerServiceProvider.getInstance().pause();
    }

    /**
     * Stops the player; the saved session and selection stay as they are.
     */
    @Override
    public void release() {
        AlbumPlayerServiceProvider.getInstance().release();
    }

    @Override
    public int getPlayAudioId() {
        return AlbumPlayerServiceProvider.getInstance().getPlayAudioId();
    }

    /**
     * prePlayAudioId and nextPlayAudioId only compute the neighbouring track id (0 when none
     * applies) and change nothing.
     */
    @Override
    public int prePlayAudioId() {
        return AlbumPlayerServiceProvider.getInstance().prePlayAudioId();
    }

    @Override
    public int nextPlayAudioId() {
        return AlbumPlayerServiceProvider.getInstance().nextPlayAudioId();
    }

    @Override
    public TrustedAlbum getPlayTrustedAlbum() {
        return AlbumPlayerServiceProvider.getInstance().getPlayTrustedAlbum();
    }

    /**
     * A null callback is ignored by the provider.
     */
    @Override
    public void addCallback(IAlbumPlayerServiceCallback callback) {
        AlbumPlayerServiceProvider.getInstance().addCallback(callback);
    }
}
