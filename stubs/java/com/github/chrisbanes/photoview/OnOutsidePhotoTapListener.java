// Stand-in for PhotoView's OnOutsidePhotoTapListener (com.github.chrisbanes:PhotoView, not served).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

    /** A tap on the view outside the bounds of the displayed photo. */
    void onOutsidePhotoTap(ImageView imageView);
}
