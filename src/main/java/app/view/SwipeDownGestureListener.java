/*
 * Turns a downward fling on the photo view into a call to its swipe-down listener. Any other fling
 * is left unhandled.
 */
package app.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.milera.community.widgets.SwipeDownPhotoView;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeDownGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final SwipeDownPhotoView swipeView;

    public SwipeDownGestureListener(SwipeDownPhotoView swipeDownPhotoView) {
        this.swipeView = swipeDownPhotoView;
    }

    @Override
    public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(startEvent, "e1");
        Intrinsics.checkNotNullParameter(endEvent, "e2");
        // only a downward fling of more than 50 px counts
        if (!(startEvent.getY() < endEvent.getY() - 50)) {
            return false;
        }
        SwipeDownPhotoView.OnSwipeDownListener listener = this.swipeView.onSwipeDownListener;
        if (listener != null) {
            listener.onSwipeDown();
        }
        // Returns true even when no listener is set, so the fling counts as handled either way.
        return true;
    }
}
