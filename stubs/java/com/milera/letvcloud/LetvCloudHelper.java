// Stands in for the Letv cloud video service's cover lookup (the video cloud can't be reached
// here): a request for a video's cover gets no cover, which the detail page's video block drops.
package com.milera.letvcloud;

import android.os.Handler;
import android.os.Looper;

public final class LetvCloudHelper {

    public interface OnImageCoverLoadListener {
        void onImageCoverLoad(String result);
    }

    private LetvCloudHelper() {
    }

    /** Answers on the main thread, as a network answer would come back. */
    public static void loadImageCover(int videoId, final OnImageCoverLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onImageCoverLoad(null);
            }
        });
    }
}
