package com.milera.community.widget.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Turns touch gestures into a transform (scale and translation) of an image shown in a view.
 */
public interface ZoomableController {

    interface Listener {
        void onTransformChanged(Matrix transform);
    }

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void setListener(Listener listener);

    float getScaleFactor();

    void setImageBounds(RectF imageBounds);

    void setViewBounds(RectF viewBounds);

    Matrix getTransform();

    boolean onTouchEvent(MotionEvent event);
}
