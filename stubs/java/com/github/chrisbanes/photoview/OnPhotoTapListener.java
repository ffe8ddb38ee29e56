// Stand-in for PhotoView's OnPhotoTapListener (com.github.chrisbanes:PhotoView, not served).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    /**
     * A tap on the photo; x and y are the tap's place within the drawable, from 0 to 1.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
