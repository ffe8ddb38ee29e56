/*
 * Displays a bitmap under a crop box and lets the user drag and pinch it. onSizeChanged places the
 * box in the middle of the view and calls fitBitmap, which scales the bitmap to cover the box and
 * centers it. Touch moves rebuild bitmapMatrix from savedMatrix. On release, startAnimation
 * settles the image so it covers the box and stays at or below maxScale. startAnimation sets
 * bitmapMatrix to its end state at once, and onDraw then replays the move from animStartMatrix
 * over ANIM_DURATION milliseconds while touches are refused. onDraw also shades everything outside
 * the box and strokes its border.
 */
package com.milera.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.outline.StringFormatter;

import com.milera.account.R;

public class AccountSdkPhotoCropView extends View {
    /**
     * Length of the settle animation in milliseconds; startAnimation uses it to turn distances
     * into per-millisecond rates.
     */
    private static final float ANIM_DURATION = 130.0f;
    /**
     * Used as 1.0: the identity scale in startAnimation and onDraw, and the plain multiplier in
     * the fit and cover ratios.
     */
    private static final float SINGLE_SPACING_MAX = 1.0f;
    public Matrix animMatrix;
    /**
     * Scale change per millisecond, or 1.0 when the animation has no scale step; onDraw skips
     * scaling in that case.
     */
    public float animScale;
    public boolean animating;
    public Matrix animStartMatrix;
    public long animStartTime;
    /**
     * startAnimation sets this together with animating, and onDraw clears both when the animation
     * ends. While it is set, onTouchEvent refuses every event.
     */
    public boolean animationLocked;
    public Bitmap bitmap;
    public float bitmapOffsetX;
    public float bitmapOffsetY;
    public float bitmapScale;
    public final Paint borderPaint;
    public int borderWidth;
    public final Matrix bitmapMatrix;
    public int clipBoxPadding;
    public final Path clipPath;
    public float clipBoxRadius;
    public float clipBoxRatio;
    public final RectF cropRect;
    /**
     * Translation per millisecond for the running animation, on x here and on y in animDy.
     */
    public float animDx;
    public float animDy;
    /**
     * 0 means idle, 1 a one-finger drag, 2 a pinch; set by onTouchEvent.
     */
    public int touchMode;
    public final PointF touchDownPoint;
    public final PointF pinchCenter;
    /**
     * Finger distance when the pinch began; move events divide the current distance by it to get
     * the zoom factor.
     */
    public float startSpacing;
    public float scaledWidth;
    public float scaledHeight;
    public boolean sizeInitialized;
    /**
     * Scratch array for Matrix.getValues. Index 0 is read as the scale and indexes 2 and 5 as the
     * x and y translation, which holds because this matrix only ever gets scales and translations.
     */
    public final float[] matrixValues;
    /**
     * Snapshot of bitmapMatrix at gesture start. Each move rebuilds from it, so deltas do not add
     * up.
     */
    public final Matrix savedMatrix;
    public final PointF viewCenter;
    public final PointF imageCenter;
    public float translateX;
    public float translateY;
    /**
     * Three times the fit scale, set by fitBitmap; releasing above it shrinks the image back.
     */
    public float maxScale;
    public int viewWidth;
    public int viewHeight;
    public int maskColor;

    public AccountSdkPhotoCropView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        touchMode = 0;
        touchDownPoint = new PointF();
        pinchCenter = new PointF();
        startSpacing = 1.0f;
        sizeInitialized = false;
        matrixValues = new float[9];
        bitmapMatrix = new Matrix();
        savedMatrix = new Matrix();
        viewCenter = new PointF();
        imageCenter = new PointF();
        bitmapScale = 1.0f;
        maxScale = 1.0f;
        animating = false;
        animStartMatrix = new Matrix();
        animMatrix = new Matrix();
        animStartTime = -1L;
        animationLocked = false;
        borderPaint = new Paint(1);
        borderWidth = 2;
        clipBoxPadding = 0;
        clipBoxRadius = 0.0f;
        maskColor = 0;
        clipBoxRatio = 1.0f;
        clipPath = new Path();
        cropRect = new RectF();
        TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.AccountSdkPhotoCropView);
        clipBoxPadding = styledAttributes.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_padding, 0);
        borderWidth = styledAttributes.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_width, 0);
        maskColor = styledAttributes.getColor(R.styleable.AccountSdkPhotoCropView_account_crop_color, Color.parseColor("#99000000"));
        clipBoxRadius = styledAttributes.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_radius, 0);
        // The box aspect is width over height from the two size attributes, each defaulting to 1.
        // For example, 300 and 400 give 0.75, and onSizeChanged then makes the box height its
        // width divided by 0.75.
        clipBoxRatio = (float) styledAttributes.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_rect_width, 1) / styledAttributes.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_rect_height, 1);
        styledAttributes.recycle();
        // Draws an anti-aliased white border whose stroke width is the crop width attribute, 0 if
        // unset.
        borderPaint.setColor(-1);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        // Refreshes the translation and scale fields from bitmapMatrix, so a later release works
        // from the current state.
        updateMatrixValues();
        if (animating) {
            // bitmapMatrix already holds the end state, so each frame rebuilds from the start
            // matrix and applies the elapsed time.
            animMatrix.set(animStartMatrix);
            long currentTimeMillis = System.currentTimeMillis() - animStartTime;
            if (currentTimeMillis <= ANIM_DURATION) {
                if (animScale != SINGLE_SPACING_MAX) {
                    // The scale ramps linearly. With a target scale of 1.26, animScale is 0.002,
                    // so the scale is 1.13 at 65 ms and reaches 1.26 at 130 ms, pivoting on the
                    // image center saved at release.
                    float scale = (animScale * currentTimeMillis) + 1.0f;
                    animMatrix.postScale(scale, scale, imageCenter.x, imageCenter.y);
                }
                animMatrix.postTranslate(animDx * currentTimeMillis, animDy * currentTimeMillis);
                canvas.drawBitmap(bitmap, animMatrix, null);
                invalidate();
            } else {
                // Past the duration, both flags clear so touches are accepted again, and the final
                // bitmapMatrix is drawn.
                animating = false;
                animationLocked = false;
                animMatrix.reset();
                animStartMatrix.reset();
                canvas.drawBitmap(bitmap, bitmapMatrix, null);
            }
        } else {
            canvas.drawBitmap(bitmap, bitmapMatrix, null);
        }
        canvas.save();
        // The DIFFERENCE clip leaves only the area outside the box, so the mask color tints that
        // area while the box shows the image unshaded. A mask color of 0 skips the tint.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        if (maskColor != 0) {
            canvas.drawColor(maskColor);
        }
        canvas.restore();
        // Drawn after restore, so both sides of the box edge get the border unclipped.
        canvas.drawRoundRect(cropRect, clipBoxRadius, clipBoxRadius, borderPaint);
        super.onDraw(canvas);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Refusing events during the settle keeps gestures from changing bitmapMatrix while onDraw
        // animates toward it.
        if (animationLocked) return false;
        int actionMasked = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_CANCEL && actionMasked != MotionEvent.ACTION_POINTER_UP) {
                if (actionMasked == MotionEvent.ACTION_MOVE) {
                    if (touchMode == 1) {
                        bitmapMatrix.set(savedMatrix);
                        // The translation is the total offset from the down point, applied to the
                        // saved matrix, so a finger moved 30 px right shifts the image 30 px from
                        // where it began.
                        bitmapMatrix.postTranslate(motionEvent.getX() - touchDownPoint.x, motionEvent.getY() - touchDownPoint.y);
                    } else if (touchMode == 2) {
                        // The zoom factor is the current finger distance over the starting one.
                        // For example, 300 px now against 200 px at the start scales the saved
                        // matrix by 1.5 about the pinch midpoint.
                        float calculateSpacing = calculateSpacing(motionEvent) / startSpacing;
                        bitmapMatrix.set(savedMatrix);
                        bitmapMatrix.postScale(calculateSpacing, calculateSpacing, pinchCenter.x, pinchCenter.y);
                    }
                } else if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                    touchMode = 2;
                    savedMatrix.set(bitmapMatrix);
                    startSpacing = calculateSpacing(motionEvent);
                    try {
                        // The midpoint of the first two pointers is the pinch pivot; if the event
                        // lacks a second pointer, the previous pivot is kept.
                        pinchCenter.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
                    } catch (Exception unused) {
                    }
                }
            } else {
                // Released: pull the image back so it covers the crop box and does not exceed the max scale.
                touchMode = 0;
                if (bitmap != null) {
                    float currentScale = bitmapScale;
                    boolean overMaxScale = false;
                    float shrinkFactor = 1.0f;
                    // For example, a maxScale of 3 and a scale of 4 give a shrinkFactor of 0.75.
                    if (currentScale > maxScale) {
                        shrinkFactor = maxScale / currentScale;
                        overMaxScale = true;
                    }
                    updateMatrixValues();
                    // This is the image center before any clamp. clampShiftX/clampShiftY below
                    // record how far the clamp around pinchCenter shifts that center.
                    imageCenter.set(translateX + (scaledWidth / 2.0f), translateY + (scaledHeight / 2.0f));
                    float targetScale = shrinkFactor;
                    float clampShiftX = 0.0f;
                    float clampShiftY = 0.0f;
                    // The shrink is worked out on a copy, so bitmapMatrix is untouched while the
                    // fields describe the image as if shrunk about pinchCenter. The animation
                    // scales about imageCenter instead, and adding clampShiftX and clampShiftY to
                    // the move makes up the difference, so the end result matches a shrink about
                    // pinchCenter.
                    if (overMaxScale) {
                        Matrix matrix = new Matrix();
                        matrix.set(bitmapMatrix);
                        matrix.postScale(shrinkFactor, shrinkFactor, pinchCenter.x, pinchCenter.y);
                        matrix.getValues(matrixValues);
                        translateX = matrixValues[2];
                        translateY = matrixValues[5];
                        bitmapScale = matrixValues[0];
                        scaledWidth = bitmap.getWidth() * bitmapScale;
                        scaledHeight = bitmap.getHeight() * bitmapScale;
                        bitmapOffsetX = (viewWidth / 2) - (scaledWidth / 2.0f);
                        bitmapOffsetY = (viewHeight / 2) - (scaledHeight / 2.0f);
                        clampShiftX = (translateX + (scaledWidth / 2.0f)) - imageCenter.x;
                        clampShiftY = (translateY + (scaledHeight / 2.0f)) - imageCenter.y;
                    }
                    // A cover ratio above 1 means the image is smaller than the box on at least
                    // one axis. For a 1000 by 1000 box and an 800 by 1200 image it is 1.25, so the
                    // image grows to 1000 by 1500 around its center and that center moves to the
                    // box center.
                    float max = Math.max((SINGLE_SPACING_MAX * cropRect.width()) / scaledWidth, (SINGLE_SPACING_MAX * cropRect.height()) / scaledHeight);
                    float pivotX = imageCenter.x;
                    float pivotY = imageCenter.y;
                    float dx;
                    float dy;
                    if (max > 1.0f) {
                        dx = cropRect.centerX() - imageCenter.x;
                        dy = cropRect.centerY() - imageCenter.y;
                        targetScale = max;
                    } else {
                        // leftGap/topGap are the distances from the box's left/top edge to the
                        // image's left/top edge. A positive value means a gap inside the box.
                        float leftGap = translateX - cropRect.left;
                        float topGap = translateY - cropRect.top;
                        float height = cropRect.height();
                        float width = cropRect.width();
                        // Each axis either pulls the image edge back to the box edge or, when the
                        // image is smaller than the box on that axis, takes its offset from
                        // StringFormatter.centeringOffset. clampShiftX/clampShiftY are added on top.
                        if (leftGap > 0.0f) {
                            if (!(topGap < 0.0f)) {
                                float edgeDx = -leftGap;
                                float edgeDy = scaledHeight < height ? -StringFormatter.centeringOffset(scaledHeight, height, 2.0f, topGap) : -topGap;
                                dx = (scaledWidth < width ? -StringFormatter.centeringOffset(scaledWidth, width, 2.0f, leftGap) : edgeDx) + clampShiftX;
                                dy = edgeDy + clampShiftY;
                            } else {
                                float edgeDx = -leftGap;
                                // Gap below the image bottom. For example, a box 600 tall, a
                                // scaled height of 700 and topGap of -150 put the bottom at 550, so
                                // the image moves down 50.
                                float bottomGap = Math.max(height - (scaledHeight + topGap), 0.0f);
                                if (scaledHeight < height) {
                                    bottomGap = -StringFormatter.centeringOffset(scaledHeight, height, 2.0f, topGap);
                                }
                                if (scaledWidth < width) {
                                    edgeDx = -StringFormatter.centeringOffset(scaledWidth, width, 2.0f, leftGap);
                                }
                                dy = bottomGap + clampShiftY;
                                dx = edgeDx + clampShiftX;
                            }
                        } else if (!(topGap < 0.0f)) {
                            // When the left edge is at or past the box's left edge, the right side
                            // is checked instead. For a box 1000 wide, a leftGap of -300 and a
                            // scaled width of 1200, the right edge sits at 900, so the image moves
                            // right by 100.
                            float rightGap = Math.max(width - (leftGap + scaledWidth), 0.0f);
                            dy = (scaledHeight < height ? -StringFormatter.centeringOffset(scaledHeight, height, 2.0f, topGap) : -topGap) + clampShiftY;
                            dx = rightGap + clampShiftX;
                        } else {
                            float rightGap = Math.max(width - (scaledWidth + leftGap), 0.0f);
                            float bottomGap = Math.max(height - (scaledHeight + topGap), 0.0f);
                            if (scaledHeight < height) {
                                bottomGap = -StringFormatter.centeringOffset(scaledHeight, height, 2.0f, topGap);
                            }
                            if (scaledWidth < width) {
                                rightGap = -StringFormatter.centeringOffset(scaledWidth, width, 2.0f, leftGap);
                            }
                            dy = bottomGap + clampShiftY;
                            dx = rightGap + clampShiftX;
                        }
                    }
                    startAnimation(dx, dy, targetScale, pivotX, pivotY);
                }
            }
        } else {
            // A new first finger starts a drag; savedMatrix and touchDownPoint anchor every later
            // move.
            touchMode = 1;
            savedMatrix.set(bitmapMatrix);
            touchDownPoint.set(motionEvent.getX(), motionEvent.getY());
        }
        postInvalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public final void fitBitmap() {
        float max;
        if (bitmap == null) {
            return;
        }
        // Starts from identity, so any pan or zoom is discarded.
        bitmapMatrix.reset();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float widthScale = (viewWidth * SINGLE_SPACING_MAX) / width;
        float viewHeightSpan = viewHeight * SINGLE_SPACING_MAX;
        float bitmapHeight = height;
        // The cover scale is the larger of fitting the view width and filling the box height; with
        // no box yet, the view height is used. For a 1080 by 1920 view, a 1000-tall box and a 2000
        // by 1000 bitmap, that is max(0.54, 1.0) = 1.0, giving a maxScale of 3.0 and a top-left
        // corner at (-460, 460).
        if (cropRect != null && cropRect.height() > 0.0f) {
            max = Math.max(widthScale, (SINGLE_SPACING_MAX * cropRect.height()) / bitmapHeight);
        } else {
            max = Math.max(widthScale, viewHeightSpan / bitmapHeight);
        }
        maxScale = 3.0f * max;
        viewCenter.set(viewWidth / 2, viewHeight / 2);
        bitmapMatrix.postScale(max, max);
        scaledWidth = bitmap.getWidth() * max;
        scaledHeight = bitmap.getHeight() * max;
        bitmapOffsetX = (viewWidth / 2) - (scaledWidth / 2.0f);
        bitmapOffsetY = (viewHeight / 2) - (scaledHeight / 2.0f);
        bitmapMatrix.postTranslate(bitmapOffsetX, bitmapOffsetY);
        postInvalidate();
    }

    public final void startAnimation(float dx, float dy, float scale, float pivotX, float pivotY) {
        // With no move and no scale change there is nothing to animate, so the lock is never set.
        if (dx == 0.0f && dy == 0.0f && scale == SINGLE_SPACING_MAX) {
            return;
        }
        // Totals become per-millisecond rates; for example, a 260 px move gives 2 px per
        // millisecond.
        animDx = dx / ANIM_DURATION;
        animDy = dy / ANIM_DURATION;
        animScale = SINGLE_SPACING_MAX;
        if (scale != SINGLE_SPACING_MAX) {
            animScale = (scale - SINGLE_SPACING_MAX) / ANIM_DURATION;
        }
        animStartMatrix.set(bitmapMatrix);
        animationLocked = true;
        animating = true;
        animStartTime = System.currentTimeMillis();
        // bitmapMatrix jumps to the end state now, so getters and the next release see the final
        // position while onDraw still animates from animStartMatrix.
        bitmapMatrix.postScale(scale, scale, pivotX, pivotY);
        bitmapMatrix.postTranslate(dx, dy);
    }

    public final float calculateSpacing(MotionEvent motionEvent) {
        float spacing;
        try {
            // Euclidean distance between pointers 0 and 1; if reading pointer 1 throws, 1.0 is
            // returned.
            spacing = (float) Math.sqrt((Math.abs(motionEvent.getX(0) - motionEvent.getX(1)) * Math.abs(motionEvent.getX(0) - motionEvent.getX(1))) + (Math.abs(motionEvent.getY(0) - motionEvent.getY(1)) * Math.abs(motionEvent.getY(0) - motionEvent.getY(1))));
        } catch (Exception unused) {
            spacing = 1.0f;
        }
        return spacing;
    }

    public final void updateMatrixValues() {
        if (bitmap == null) {
            return;
        }
        bitmapMatrix.getValues(matrixValues);
        translateX = matrixValues[2];
        translateY = matrixValues[5];
        bitmapScale = matrixValues[0];
        scaledWidth = bitmap.getWidth() * bitmapScale;
        scaledHeight = bitmap.getHeight() * bitmapScale;
        bitmapOffsetX = (viewWidth / 2) - (scaledWidth / 2.0f);
        bitmapOffsetY = (viewHeight / 2) - (scaledHeight / 2.0f);
    }

    public Matrix getBitmapMatrix() {
        // Returns the live matrix, which already holds the end state during an animation.
        return bitmapMatrix;
    }

    public float getBitmapScale() {
        return bitmapScale;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        sizeInitialized = true;
        viewWidth = width;
        viewHeight = height;
        // The box fills the width minus padding on both sides and is centered vertically. A
        // 1080-wide view with padding 40 and ratio 1 gives a 1000 by 1000 box.
        float boxHeight = (viewWidth - (clipBoxPadding * 2.0f)) / clipBoxRatio;
        float boxTop = (viewHeight / 2) - (boxHeight / 2.0f);
        cropRect.left = clipBoxPadding;
        cropRect.top = boxTop;
        cropRect.right = viewWidth - clipBoxPadding;
        cropRect.bottom = boxTop + boxHeight;
        clipPath.reset();
        // The box and clip path are rebuilt only here, so padding, ratio and radius set later
        // reach the box and mask only at the next size change.
        clipPath.addRoundRect(cropRect, clipBoxRadius, clipBoxRadius, Path.Direction.CCW);
        fitBitmap();
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Before the first layout the view size is unknown, so onSizeChanged fits the bitmap then.
        if (sizeInitialized) {
            fitBitmap();
        }
    }

    public void setClipBoxPadding(int padding) {
        clipBoxPadding = padding;
    }

    public void setClipBoxRadius(float radius) {
        clipBoxRadius = radius;
    }

    public void setClipBoxRatio(float ratio) {
        clipBoxRatio = ratio;
    }

    /**
     * Sets the border stroke width, not the box width.
     */
    public void setClipBoxWidth(int width) {
        borderWidth = width;
        if (borderPaint != null) {
            borderPaint.setStrokeWidth(width);
        }
    }
}
