/*
 * Implements IAlbumPlayerHistoryService.Stub. Every method forwards its arguments unchanged to the
 * AlbumPlayerHistoryServiceProvider singleton and returns its result, so all history data and
 * callback registration live in that provider.
 */
package com.milera.community.service;

public class AlbumPlayerHistoryService extends IAlbumPlayerHistoryService.Stub {

    @Override
    public void addHistory(final int albumId, final int audioId) {
        AlbumPlayerHistoryServiceProvider.getInstance().addHistory(albumId, audioId);
    }

    @Override
    public boolean hasAlbumHistory(final int albumId) {
        return AlbumPlayerHistoryServiceProvider.getInstance().hasAlbumHistory(albumId);
    }

    @Override
    public boolean hasAlbumAudioHistory(final int albumId, final int audioId) {
        return AlbumPlayerHistoryServiceProvider.getInstance().hasAlbumAudioHistory(albumId, audioId);
    }

    @Override
    public void addCallback(final IAlbumPlayerHistoryServiceCallback callback) {
        AlbumPlayerHistoryServiceProvider.getInstance().addCallback(callback);
    }
}
