/*
 * Keeps a TextView's selected state in step with whether the album player history holds a given
 * album and audio pair. bind registers a listener with the history manager, stores that listener
 * as a view tag, and runs it once straight away. Each run hops to the UI thread and updates the
 * view only if the view is still alive and still carries that same listener as its tag.
 */
package com.milera.community.util;

import android.widget.TextView;

import com.milera.community.R;
import com.milera.community.manager.AlbumPlayerHistoryManager;
import com.milera.inkstone.thread.Threads;

import java.lang.ref.WeakReference;

public class AlbumPlayerHistoryBinder {
    private AlbumPlayerHistoryBinder() {
    }

    public static void bind(final TextView view, final int albumId, final int audioId) {
        final WeakReference<TextView> ref = new WeakReference<>(view);
        final AlbumPlayerHistoryManager.Callback callback = new AlbumPlayerHistoryManager.Callback() {
            @Override
            public void onAlbumPlayerHistoryChanged() {
                // Captures this listener so the UI runnable can tell whether a later bind call on
                // the same view has replaced it, and skip the stale update if so.
                final AlbumPlayerHistoryManager.Callback tag = this;
                Threads.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        TextView view = ref.get();
                        if (view == null) {
                            return;
                        }
                        Object curTag = view.getTag(R.id.tag_input);
                        if (curTag != tag) {
                            return;
                        }
                        boolean hasHis = AlbumPlayerHistoryManager.getInstance().hasAlbumAudioHistory(albumId, audioId);
                        view.setSelected(hasHis);
                    }
                });
            }
        };
        // The tag is set before the first call below; otherwise the tag check in the runnable
        // would reject the initial update.
        view.setTag(R.id.tag_input, callback);
        AlbumPlayerHistoryManager.getInstance().addCallback(callback);
        callback.onAlbumPlayerHistoryChanged();
    }
}
