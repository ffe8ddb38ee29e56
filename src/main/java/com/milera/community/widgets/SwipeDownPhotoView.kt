package com.milera.community.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import app.view.SwipeDownGestureListener
import com.github.chrisbanes.photoview.PhotoView

/**
 * A PhotoView that reports a downward fling (see SwipeDownGestureListener) to its swipe-down
 * listener; the full-screen viewer closes on it.
 */
class SwipeDownPhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PhotoView(context, attrs) {

    fun interface OnSwipeDownListener {
        fun onSwipeDown()
    }

    @JvmField
    var onSwipeDownListener: OnSwipeDownListener? = null

    private val swipeDetector = GestureDetector(context, SwipeDownGestureListener(this))

    fun setOnSwipeDownListener(listener: OnSwipeDownListener?) {
        onSwipeDownListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        swipeDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }
}
