/*
 * Shows a photo behind a fixed crop frame that the user can drag and pinch-zoom, and cuts out the
 * framed part. setImageFile decodes a file off the main thread to at most 1080 px on its longer
 * side, then setImageBitmap passes it to fitToView, which places the frame and scales the photo to
 * cover it. Drags and ScaleListener both change imageMatrix, then clampTranslation moves the photo
 * back so it still covers cropRect. onDraw and getCroppedBitmap read the same matrix and frame.
 */
package com.milera.community.ui.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import app.utils.dpToPx

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CropImageView constructor(
    context: Context, attrs: AttributeSet?
) : View(context, attrs) {

    var bitmap: Bitmap? = null
        private set
    /**
     * Maps bitmap pixels to view coordinates; fitToView rebuilds it, and drags and pinches add to
     * it.
     */
    private val imageMatrix = Matrix()
    /**
     * The frame in view coordinates; it stays empty until fitToView runs after layout.
     */
    private val cropRect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var dragging = false

    private val padding = dpToPx(16)
    /**
     * Width over height of the frame; fitToView reads it, so a change only shows after fitToView
     * runs again.
     */
    var aspectRatio = 1f
    /**
     * Running zoom factor, kept equal to the matrix scale so ScaleListener can compare it with
     * minScale.
     */
    private var scale = 1f
    private var minScale = 1f
    private val scaleDetector: ScaleGestureDetector
    /**
     * -1 means no pointer is being tracked.
     */
    private var activePointerId = -1
    private var loadJob: Job? = null
    
    // 图片加载完成回调
    var onImageLoadComplete: ((Boolean) -> Unit)? = null

    init {
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
    }

    fun setImageFile(path: String) {
        // Cancels an unfinished load so an older, slower decode cannot replace a newer image.
        loadJob?.cancel()
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            val bm: Bitmap? = withContext(Dispatchers.IO) {
                val file = File(path)
                if (!file.exists()) return@withContext null

                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                // This pass reads only the size into options and returns no pixels.
                BitmapFactory.decodeFile(path, options)

                val viewPortSize = 1080
                val (imgWidth, imgHeight) = options.run { outWidth to outHeight }
                if (imgWidth <= 0 || imgHeight <= 0) return@withContext null

                val maxDim = maxOf(imgWidth, imgHeight)
                // Integer subsample factor: for a 4000x3000 photo, 4000 / 1080 = 3.7 truncates to
                // 3; anything up to 1080 gives 1.
                val targetSize = (maxDim / viewPortSize.toFloat()).toInt().coerceAtLeast(1)

                val inOptions = BitmapFactory.Options().apply {
                    inSampleSize = targetSize
                }
                var decoded = BitmapFactory.decodeFile(path, inOptions) ?: return@withContext null

                // Subsampling alone can leave the longer side above 1080, so it is scaled down by
                // the same ratio on both axes, giving 1080 on the longer side.
                if (maxOf(decoded.width, decoded.height) > viewPortSize) {
                    val scaleTarget = maxOf(decoded.width.toFloat(), decoded.height.toFloat()) / viewPortSize.toFloat()
                    val w = (decoded.width / scaleTarget).toInt()
                    val h = (decoded.height / scaleTarget).toInt()
                    decoded = Bitmap.createScaledBitmap(decoded, w, h, true)
                }
                return@withContext decoded
            }

            // Runs back on the main thread, so the view and the callback are touched from the UI
            // thread.
            if (bm != null) {
                setImageBitmap(bm)
                onImageLoadComplete?.invoke(true)
            } else {
                onImageLoadComplete?.invoke(false)
            }
        }
    }

    /**
     * Keeps the scaled photo covering cropRect. If its right edge has moved inside the frame it is
     * shifted right; otherwise if its left edge has moved inside, it is shifted left. Example:
     * frame left 40, photo left at 60 gives dx = -20. This relies on the photo being at least as
     * large as the frame, which minScale keeps.
     */
    private fun clampTranslation() {
        val img = bitmap ?: return
        val values = FloatArray(9).also { imageMatrix.getValues(it) }
        val (transX, transY) = values[Matrix.MTRANS_X] to values[Matrix.MTRANS_Y]
        val (scaleX, scaleY) = values[Matrix.MSCALE_X] to values[Matrix.MSCALE_Y]
        val scaledW = img.width * scaleX
        val scaledH = img.height * scaleY

        val dx = when {
            transX + scaledW < cropRect.right -> cropRect.right - (transX + scaledW)
            transX > cropRect.left -> cropRect.left - transX
            else -> 0f
        }
        val dy = when {
            transY + scaledH < cropRect.bottom -> cropRect.bottom - (transY + scaledH)
            transY > cropRect.top -> cropRect.top - transY
            else -> 0f
        }

        imageMatrix.postTranslate(dx, dy)
    }

    /**
     * The part of the photo inside the crop frame, at the photo's own resolution, or null while no
     * photo is shown or before the frame is laid out.
     */
    fun getCroppedBitmap(): Bitmap? {
        val img = bitmap ?: return null
        if (cropRect.isEmpty) return null
        val inverse = Matrix()
        if (!imageMatrix.invert(inverse)) return null
        val src = RectF(cropRect)
        // The inverse matrix turns the frame from view coordinates into bitmap pixels, so the crop
        // keeps the bitmap's resolution.
        inverse.mapRect(src)
        // Clamping keeps the area inside the bitmap and at least one pixel wide and high, so
        // createBitmap gets valid arguments.
        val left = src.left.toInt().coerceIn(0, img.width - 1)
        val top = src.top.toInt().coerceIn(0, img.height - 1)
        val right = src.right.toInt().coerceIn(left + 1, img.width)
        val bottom = src.bottom.toInt().coerceIn(top + 1, img.height)
        return Bitmap.createBitmap(img, left, top, right - left, bottom - top)
    }

    fun fitToView() {
        val img = bitmap ?: return
        val viewW = width.toFloat()
        val viewH = height.toFloat()
        val insetV = padding.toFloat()
        val cropMaxW = viewW - insetV * 2f
        val cropMaxH = viewH
        // Uses the full padded width unless the height it needs exceeds the view height; then the
        // height fills the view and the width follows from aspectRatio.
        val (cropWidth, cropHeight) = (cropMaxW / aspectRatio).let { cropH ->
            if (cropH > cropMaxH) cropMaxH * aspectRatio to cropMaxH else cropMaxW to cropH
        }
        val cropX = (viewW - cropWidth) / 2f
        val cropY = (viewH - cropHeight) / 2f
        cropRect.set(cropX, cropY, cropX + cropWidth, cropY + cropHeight)
        // The larger ratio makes the photo cover the frame. For a 1000x1000 frame and a 1080x810
        // photo: max(0.926, 1.235) = 1.235, giving about 1333x1000.
        scale = maxOf(cropRect.width() / img.width, cropRect.height() / img.height)
        minScale = scale
        imageMatrix.reset()
        imageMatrix.postScale(scale, scale)
        // Centres the scaled photo on the frame: with the numbers above, transX = cropRect.left -
        // (1333 - 1000) / 2, about 166 px left of the frame.
        val transX = cropRect.left - (img.width * scale - cropRect.width()) / 2f
        val transY = cropRect.top - (img.height * scale - cropRect.height()) / 2f
        imageMatrix.postTranslate(transX, transY)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bitmap?.let {
            canvas.drawBitmap(it, imageMatrix, null)
            val save = canvas.save()
            // The outer rect is clockwise and the inner one counter-clockwise, so under the
            // default non-zero fill rule the frame area is left unfilled and only its surroundings
            // are dimmed.
            val path = Path().apply {
                addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
                addRect(cropRect, Path.Direction.CCW)
            }
            paint.reset()
            paint.color = Color.parseColor("#B2000000") // 70% 黑
            paint.style = Paint.Style.FILL
            canvas.drawPath(path, paint)
            canvas.restoreToCount(save)

            paint.reset()
            paint.color = Color.WHITE
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 3f
            canvas.drawRect(cropRect, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event goes to the scale detector first, so pinches are tracked alongside the
        // one-finger drag below.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                lastTouchY = event.y
                activePointerId = event.getPointerId(0)
                dragging = true
            }

            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = event.findPointerIndex(activePointerId)
                if (pointerIndex != -1) {
                    val x = event.getX(pointerIndex)
                    val y = event.getY(pointerIndex)
                    if (dragging) {
                        val dx = x - lastTouchX
                        val dy = y - lastTouchY
                        imageMatrix.postTranslate(dx, dy)
                        clampTranslation()
                        invalidate()
                        lastTouchX = x
                        lastTouchY = y
                    }
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // When the tracked finger lifts, tracking moves to another finger still down, and
                // its position becomes the new start so the photo does not jump.
                val pointerIndex = event.actionIndex
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    val newIndex = if (pointerIndex == 0) 1 else 0
                    lastTouchX = event.getX(newIndex)
                    lastTouchY = event.getY(newIndex)
                    activePointerId = event.getPointerId(newIndex)
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                activePointerId = -1
                dragging = false
            }
        }
        // Returning true keeps the MOVE and UP events of this gesture coming to this view.
        return true
    }

    fun setImageBitmap(bmp: Bitmap) {
        bitmap = bmp
        // Before layout the size is zero, so fitToView is posted to run after the view has been
        // measured.
        if (width > 0 && height > 0) {
            fitToView()
            invalidate()
        } else {
            post {
                fitToView()
                invalidate()
            }
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val factor = detector.scaleFactor
            val newScale = scale * factor
            // Steps that would zoom below the cover fit are dropped, so the photo always fills the
            // frame. Zoom is applied around the pinch focus, then clamped.
            if (newScale >= minScale) {
                imageMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
                scale = newScale
                clampTranslation()
                invalidate()
            }
            return true
        }
    }
}
