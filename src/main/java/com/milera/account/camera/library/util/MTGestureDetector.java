package com.milera.account.camera.library.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

/**
 * Turns the touch events of the camera layout into taps, scrolls, flings by direction, long
 * presses, finger down/up events and pinches, and reports them to one listener.
 */
public class MTGestureDetector {

    /**
     * Gestures of the camera preview. The first finger is the major one, any further finger a
     * minor one.
     */
    public interface GestureListener {
        boolean onDown(MotionEvent e);
        void onShowPress(MotionEvent e);
        boolean onTap(MotionEvent downEvent, MotionEvent upEvent);
        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
        boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
        void onScrollEnd(MotionEvent e1, MotionEvent e2, boolean isMajor);
        boolean onLongPress(MotionEvent e);
        boolean onLongPressUp(MotionEvent e);
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
        boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
        boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
        boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
        boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
        boolean onDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown);
        boolean onMajorFingerDown(MotionEvent e);
        boolean onMajorFingerUp(MotionEvent e);
        boolean onMinorFingerDown(MotionEvent e);
        boolean onMinorFingerUp(MotionEvent e);
        boolean onPinch(MTGestureDetector detector);
        boolean onPinchBegin(MTGestureDetector detector);
        void onPinchEnd(MTGestureDetector detector);
    }

    private final GestureListener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private MotionEvent downEvent;
    private MotionEvent lastUpEvent;
    private MotionEvent lastScrollEvent;
    private boolean scrolling;
    private boolean longPressed;
    private boolean pinching;
    private boolean majorScroll;
    private float scaleFactor = 1f;
    private float focusX;
    private float focusY;

    public MTGestureDetector(@NonNull Context context, @NonNull GestureListener listener) {
        this.listener = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return MTGestureDetector.this.listener.onDown(e);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                MTGestureDetector.this.listener.onShowPress(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return MTGestureDetector.this.listener.onTap(downEvent != null ? downEvent : e,
                        lastUpEvent != null ? lastUpEvent : e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                MotionEvent firstDown = downEvent != null ? downEvent : e;
                MotionEvent firstUp = lastUpEvent != null ? lastUpEvent : e;
                return MTGestureDetector.this.listener.onDoubleTap(firstDown, firstUp, e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (pinching || e1 == null) {
                    return false;
                }
                scrolling = true;
                recycle(lastScrollEvent);
                lastScrollEvent = MotionEvent.obtain(e2);
                // A scroll is "major" when it runs mostly along the long side of a portrait screen.
                majorScroll = Math.abs(e2.getY() - e1.getY()) >= Math.abs(e2.getX() - e1.getX());
                boolean handled = MTGestureDetector.this.listener.onScroll(e1, e2, distanceX, distanceY);
                if (majorScroll) {
                    handled |= MTGestureDetector.this.listener.onMajorScroll(e1, e2, distanceX, distanceY);
                }
                return handled;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                longPressed = true;
                MTGestureDetector.this.listener.onLongPress(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (pinching || e1 == null) {
                    return false;
                }
                boolean handled = MTGestureDetector.this.listener.onFling(e1, e2, velocityX, velocityY);
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) > touchSlop) {
                        handled |= dx > 0
                                ? MTGestureDetector.this.listener.onFlingFromLeftToRight(e1, e2, velocityX, velocityY)
                                : MTGestureDetector.this.listener.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
                    }
                } else if (Math.abs(dy) > touchSlop) {
                    handled |= dy > 0
                            ? MTGestureDetector.this.listener.onFlingFromTopToBottom(e1, e2, velocityX, velocityY)
                            : MTGestureDetector.this.listener.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
                }
                return handled;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFactor = detector.getScaleFactor();
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                return MTGestureDetector.this.listener.onPinch(MTGestureDetector.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                pinching = true;
                scaleFactor = 1f;
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                MTGestureDetector.this.listener.onPinchBegin(MTGestureDetector.this);
                // The pinch is always followed, so onPinch and onPinchEnd are reported.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                MTGestureDetector.this.listener.onPinchEnd(MTGestureDetector.this);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recycle(downEvent);
                downEvent = MotionEvent.obtain(event);
                scrolling = false;
                recycle(lastScrollEvent);
                lastScrollEvent = null;
                longPressed = false;
                pinching = false;
                handled = listener.onMajorFingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handled = listener.onMinorFingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handled = listener.onMinorFingerUp(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recycle(lastUpEvent);
                lastUpEvent = MotionEvent.obtain(event);
                handled = listener.onMajorFingerUp(event);
                if (longPressed) {
                    handled |= listener.onLongPressUp(event);
                }
                if (scrolling && downEvent != null) {
                    listener.onScrollEnd(downEvent, lastScrollEvent != null ? lastScrollEvent : event, majorScroll);
                }
                break;
            default:
                break;
        }
        handled |= scaleDetector.onTouchEvent(event);
        if (!pinching || event.getPointerCount() == 1) {
            handled |= gestureDetector.onTouchEvent(event);
        }
        return handled;
    }

    /**
     * Scale since the previous pinch step: above 1 the fingers move apart, below 1 together.
     */
    public float getScaleFactor() {
        return scaleFactor;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    private static void recycle(MotionEvent event) {
        if (event != null) {
            event.recycle();
        }
    }
}
