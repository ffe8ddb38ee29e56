/*
 * Image view that sizes itself from the space it is offered rather than from the image, and masks
 * its content to a rounded rectangle with a single radius. When no height is offered, it fills the
 * offered width and derives the height from an aspect ratio. That ratio comes from imageWidth and
 * imageHeight when both are set, otherwise from the drawable's intrinsic size; detaching clears
 * them. The alpha-only mask is rebuilt from rect whenever the size or radius changes, and draw
 * applies it with DST_IN inside an offscreen layer.
 */
package com.im.imui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.im.imui.R;

import java.util.LinkedHashMap;

/**
 * @desc : 按照控件的大小来过渡RunImageView,效果就是不按指定的宽高去设置图片, 而是根据控件的宽高来
 */
public final class ScaleRoundImageView extends AppCompatImageView {

    @NonNull
    private final LinkedHashMap cacheViews;

    public Paint maskPaint;

    public Bitmap maskBitmap;

    public int imageWidth;

    public int imageHeight;

    public int radius;

    public RectF rect;

    public PorterDuffXfermode xfermode;

    public ScaleRoundImageView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        this.cacheViews = new LinkedHashMap();

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paint = maskPaint;
        if (paint != null) {
            paint.setStyle(Paint.Style.FILL);
        }

        paint = maskPaint;
        if (paint != null) {
            paint.setColor(0xffffffff);
        }

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleRoundImageView);
        // getDimensionPixelOffset truncates the dimension to whole pixels; the default 0 gives
        // square corners.
        radius = typedArray.getDimensionPixelOffset(R.styleable.ScaleRoundImageView_s_r_iv_radius, 0);
        typedArray.recycle();
    }

    public final void updateMask() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Skipped until measured; a later size change calls this again through onSizeChanged.
        if (width != 0 && height != 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(bitmap);
            RectF rect = this.rect;
            float rx = (float) radius;
            float ry = (float) radius;

            // Uses the rect set by onSizeChanged; only the painted rounded rectangle stays visible
            // after masking.
            canvas.drawRoundRect(rect, rx, ry, maskPaint);
            maskBitmap = bitmap;
        }
    }

    @Override
    public void draw( Canvas canvas) {
        // The offscreen layer keeps the DST_IN mask from clearing pixels already drawn beneath
        // this view.
        int sc = canvas.saveLayer(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight(), (Paint) null);

        super.draw(canvas);
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            Paint paint = maskPaint;
            if (paint != null) {
                paint.setXfermode(xfermode);
            }

            canvas.drawBitmap(maskBitmap, 0.0F, 0.0F, maskPaint);
            paint = maskPaint;
            if (paint != null) {
                paint.setXfermode(null);
            }
        }

        canvas.restoreToCount(sc);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A reattached view falls back to the drawable's intrinsic ratio until these sizes are set
        // again.
        this.imageHeight = 0;
        this.imageWidth = 0;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Drawable drawable = this.getDrawable();
            if (drawable == null) {
                // With no drawable the view takes no space at all.
                this.setMeasuredDimension(0, 0);
                return;
            }

            // Only the sizes are read and the spec modes are ignored, so an AT_MOST limit is used
            // as an exact size.
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            // If both sizes are 0, the view measures 0 by 0.
            if (maxHeight != 0 || maxWidth != 0) {
                if (maxHeight == 0) {
                    int width = this.imageWidth;
                    int height;
                    int newHeight;
                    if (width != 0 && (height = this.imageHeight) != 0) {
                        // For example, an image of 400x300 in an offered width of 200 px gives a
                        // height of 300*200/400 = 150.
                        newHeight = height * maxWidth / width;
                    } else {
                        newHeight = drawable.getIntrinsicHeight() * maxWidth / drawable.getIntrinsicWidth();
                    }

                    this.setMeasuredDimension(maxWidth, newHeight);
                    return;
                }

                if (maxWidth == 0) {
                    // The width follows the intrinsic ratio: a 100x50 drawable in a 200 px height
                    // gives a 400 px width.
                    maxWidth = drawable.getIntrinsicWidth() * maxHeight / drawable.getIntrinsicHeight();
                }

            }

            // When both sizes are offered, the view simply takes them.
            this.setMeasuredDimension(maxWidth, maxHeight);
        } catch (Exception e) {
            // If the arithmetic throws, for example on a zero intrinsic width or height, the
            // standard image view measuring is used instead.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.rect = new RectF(0.0F, 0.0F, (float) w, (float) h);
        this.updateMask();
    }


    /**
     * These sizes only affect the height derived when no height is offered, so they must be set
     * before the next layout.
     */
    public final void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public final void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * Rebuilds the mask immediately; before measurement the new radius is kept for the next size
     * change.
     */
    public final void setRadius(int radius) {
        this.radius = radius;
        this.updateMask();
        invalidate();
    }

}
