package com.milera.community.widget.zoomable;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tap listener of a ZoomableDraweeView: a double tap zooms in to twice the minimum scale at the
 * tapped point, or back out when already zoomed.
 */
public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final ZoomableDraweeView mDraweeView;

    public DoubleTapGestureListener(ZoomableDraweeView draweeView) {
        mDraweeView = draweeView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        DefaultZoomableController controller = (DefaultZoomableController) mDraweeView.getZoomableController();
        float min = controller.getMinScaleFactor();
        if (controller.getScaleFactor() > min) {
            controller.reset();
        } else {
            controller.zoomToPoint(min * 2, new PointF(e.getX(), e.getY()));
        }
        return true;
    }
}
