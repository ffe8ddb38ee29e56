/*
 * Takes a snapshot of the album player manager's current album and audio, and finds the playing
 * audio entry in the album's list by its id. fromAlbumPlayerManager builds a fresh snapshot.
 * update builds another one and copies its three fields into this instance, so a caller holding
 * this object sees the latest state.
 */
package com.milera.community.lang;

import androidx.annotation.Nullable;

import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.data.api.entity.trusted.TrustedAudio;
import com.milera.community.manager.AlbumPlayerManager;

public class AlbumPlayerDataProxy {

    @Nullable
    public TrustedAlbum album; // 音乐专辑
    public int playAudioId; // 播放的音频id
    @Nullable
    public TrustedAudio playAudio; // 播放的音频

    public void update() {
        AlbumPlayerDataProxy oneshot = AlbumPlayerDataProxy.fromAlbumPlayerManager();
        this.album = oneshot.album;
        this.playAudioId = oneshot.playAudioId;
        this.playAudio = oneshot.playAudio;
    }

    public static AlbumPlayerDataProxy fromAlbumPlayerManager() {
        AlbumPlayerDataProxy proxy = new AlbumPlayerDataProxy();
        proxy.album = AlbumPlayerManager.getInstance().getPlayTrustedAlbum();
        proxy.playAudioId = AlbumPlayerManager.getInstance().getPlayAudioId();
        // With no album, a null list or an empty list, playAudio stays null and playAudioId keeps
        // the manager's value.
        if (proxy.album != null && proxy.album.audioList != null && proxy.album.audioList.size() > 0) {
            // A positive id picks the matching entry; if none matches, playAudio stays null but
            // the id is kept. Zero or a negative id falls back to the first entry: with id 0 and
            // audio ids [7, 9], playAudio is the entry with id 7 and playAudioId becomes 7.
            if (proxy.playAudioId > 0) {
                for (TrustedAudio audio : proxy.album.audioList) {
                    if (audio.id == proxy.playAudioId) {
                        proxy.playAudio = audio;
                        proxy.playAudioId = proxy.playAudio.id;
                        break;
                    }
                }
            } else {
                proxy.playAudio = proxy.album.audioList.get(0);
                proxy.playAudioId = proxy.playAudio.id;
            }
        }
        return proxy;
    }

}
