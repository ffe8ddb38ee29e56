/*
 * Refreshes the album that is currently playing with fresh data from the active API. sync runs the
 * request on a single-worker task queue, blocking that worker until the response arrives. It then
 * posts the result to the UI thread, where the result is applied only if the same album is still
 * playing.
 */
package com.milera.community.util;

import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.manager.AlbumPlayerManager;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.inkstone.thread.Threads;

import timber.log.Timber;

/***
 * 更新正在播放的AlbumPlayer
 */
public class AlbumPlayerUpdateHelper {

    private AlbumPlayerUpdateHelper() {
    }

    /**
     * A single worker, so sync jobs run one after another and never overlap.
     */
    private static final TaskQueue sQueue = new TaskQueue(1);

    public static void sync() {
        sQueue.skipQueue();
        sQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                Timber.v("sync");
                TrustedAlbum currentAlbum = AlbumPlayerManager.getInstance().getPlayTrustedAlbum();
                if (currentAlbum == null) {
                    return;
                }
                // blockingGet waits on the queue's worker thread. A non-zero code or missing data
                // leaves the player untouched.
                TrustedResponse response = (TrustedResponse) ApiManager.getInstance().getActiveApi()
                        .getAlbum(currentAlbum.id, true).blockingGet();
                if (response.code != 0) {
                    return;
                }
                if (response.data == null) {
                    return;
                }
                final TrustedAlbum data = (TrustedAlbum) response.data;
                Threads.postUi(new Runnable() {
                    @Override
                    public void run() {
                        // Checks again on the UI thread because the player may switch albums while
                        // the request is in flight. For example, if the fetched id is 12 and the
                        // player now holds id 15, the result is dropped.
                        TrustedAlbum current = AlbumPlayerManager.getInstance().getPlayTrustedAlbum();
                        if ((current == null) || (current.id != data.id)) {
                            Timber.v("current album player already changed");
                            return;
                        }
                        AlbumPlayerManager.getInstance().updatePlayAlbum(data);
                    }
                });
            }
        });
    }
}
