/*
 * Image view drawn into an offscreen layer and then masked to a rounded rectangle, with an
 * optional selection overlay, corner badge and border drawn before the mask. The mask is an
 * alpha-only bitmap that updateMask rebuilds from rect and cornerRadii. onSizeChanged sets rect
 * first and then rebuilds the mask, so radii set before the first layout are stored and only take
 * effect once a size is known. clipPath and maskPaint are shared between building the mask and
 * drawing the border, which is why each user sets style and colour before use.
 */
package com.im.imui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.misc.util.AppUtils3;
import app.pug.config.Logger2;

import com.im.imui.R;

public class RoundImageView extends AppCompatImageView {

    /**
     * Eight values in Path order: the x and y radius for top-left, top-right, bottom-right and
     * bottom-left.
     */
    public final float[] cornerRadii = new float[8];

    /**
     * View bounds, set in onSizeChanged; updateMask uses them as the mask shape.
     */
    public RectF rect;

    public final Path clipPath = new Path();

    // 遮罩画笔
    public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 遮罩
    public Bitmap maskBitmap;

    /**
     * Canvas over maskBitmap, kept so setClipRoundRect can redraw the mask without allocating a
     * new bitmap.
     */
    public Canvas maskCanvas;

    // 画刷模式
    public final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    // 边框
    public int borderColor = 0xfff7f7f8;
    /**
     * This default applies only when no attributes are given; from XML the border width defaults
     * to 0, which turns the border off.
     */
    public float borderWidth = 1f;

    // 是否选中
    public boolean selected = false;

    // 选中drawable
    public Drawable selectDrawable = null;

    // 角标drawable
    public Drawable badgeDrawable = null;

    // 角标左外边距
    public int badgeMarginLeft = 0;

    // 角标上外边距
    public int badgeMarginTop = 0;


    public RoundImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            // Each corner falls back to iv_radius, which itself defaults to 0, so one radius
            // attribute rounds all four corners.
            float commonRadius = typedArray.getDimension(R.styleable.RoundImageView_iv_radius, 0);
            float topLeft = typedArray.getDimension(R.styleable.RoundImageView_iv_top_left_radius, commonRadius);
            float topRight = typedArray.getDimension(R.styleable.RoundImageView_iv_top_right_radius, commonRadius);
            float bottomLeft = typedArray.getDimension(R.styleable.RoundImageView_iv_bottom_left_radius, commonRadius);
            float bottomRight = typedArray.getDimension(R.styleable.RoundImageView_iv_bottom_right_radius, commonRadius);


            borderWidth = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_iv_border_width, 0);
            borderColor = typedArray.getColor(R.styleable.RoundImageView_iv_border_color, 0xfff7f7f8);

            badgeDrawable = typedArray.getDrawable(R.styleable.RoundImageView_iv_badge_src);
            badgeMarginLeft = (int) typedArray.getDimension(R.styleable.RoundImageView_iv_badge_margin_left, 0);
            badgeMarginTop = (int) typedArray.getDimension(R.styleable.RoundImageView_iv_badge_margin_top, 0);

            selectDrawable = typedArray.getDrawable(R.styleable.RoundImageView_iv_select_src);


            typedArray.recycle();

            // This runs before layout, so updateMask finds no measured size and returns; the mask
            // is built later from onSizeChanged.
            setRadii(topLeft, topRight, bottomLeft, bottomRight);
        }


        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(0xffffffff);
        // The stroke width is fixed here from borderWidth; draw only checks borderWidth to decide
        // whether to stroke.
        maskPaint.setStrokeWidth(borderWidth);
    }

    public final void updateMask() {

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Before measurement there is nothing to mask, and a zero-sized bitmap cannot be created.
        if (width == 0 || height == 0) return;

        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(0xffffffff);
        // ALPHA_8 keeps only coverage, which is all DST_IN needs: pixels stay where the rounded
        // shape was painted and are cleared elsewhere.
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        maskCanvas = new Canvas(maskBitmap);
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);
        maskCanvas.drawPath(clipPath, maskPaint);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {

        cornerRadii[0] = topLeft;
        cornerRadii[1] = topLeft;

        cornerRadii[2] = topRight;
        cornerRadii[3] = topRight;

        // Path expects bottom-right before bottom-left, so the order differs from the parameter
        // order.
        cornerRadii[4] = bottomRight;
        cornerRadii[5] = bottomRight;

        cornerRadii[6] = bottomLeft;
        cornerRadii[7] = bottomLeft;

        // 重新生成遮罩
        updateMask();
        invalidate();

    }

    @Override
    public void draw(Canvas canvas) {
        // Content, overlays and border go into an offscreen layer so the DST_IN mask clears only
        // this view's pixels and not what is already on the canvas underneath.
        int saveLayerCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // 源图
        super.draw(canvas);
        if (selectDrawable != null && selected) {

            selectDrawable.setBounds(0, 0, getWidth(), getHeight());
            selectDrawable.draw(canvas);
        }
        if (badgeDrawable != null) {

            int left = badgeMarginLeft;
            int top = badgeMarginTop;
            // The badge keeps its intrinsic size and is offset from the top-left corner by the
            // margins; any part outside the rounded shape is masked off.
            badgeDrawable.setBounds(left, top, left + badgeDrawable.getIntrinsicWidth(), top + badgeDrawable.getIntrinsicHeight());
            badgeDrawable.draw(canvas);
        }
        //border
        if (borderWidth > 0) {
            maskPaint.setStyle(Paint.Style.STROKE);
            maskPaint.setColor(borderColor);
            // The stroke is centred on the path, so the half lying outside the rounded shape is
            // removed by the mask drawn next.
            canvas.drawPath(clipPath, maskPaint);
        }
        // 叠加一下
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            // DST_IN keeps the layer only where the mask is opaque; the xfermode is cleared
            // afterwards because maskPaint is reused for the border.
            maskPaint.setXfermode(xfermode);
            maskPaint.setColor(0xffffffff);
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            maskPaint.setXfermode(null);
        }
        canvas.restoreToCount(saveLayerCount);
    }


    public void setBadgeResource(@DrawableRes int resId) {
        // Resource id 0 clears the badge; if the result is the same drawable instance, the redraw
        // is skipped.
        Drawable drawable = resId == 0 ? null : AppUtils3.getAppResources().getDrawable(resId);
        if (this.badgeDrawable == drawable) {
            return;
        }
        this.badgeDrawable = drawable;
        invalidate();
    }

    public void setBadgeResource(Drawable badgeDrawable) {
        this.badgeDrawable = badgeDrawable;
        invalidate();
    }

    @Override
    public boolean isSelected() {
        // Reports this view's own flag, which is set through setSelectedEnable, rather than the
        // standard View selection state.
        return selected;
    }

    public void setSelectedEnable(boolean selected) {
        // Without a selection drawable there is nothing to show, so the flag is left unchanged.
        if (selectDrawable == null) {
            return;
        }
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        invalidate();
    }

    public void setRadius(int radius) {
        this.setRadii((float) radius, (float) radius, (float) radius, (float) radius);
    }

    public void setSelectDrawable(Drawable selectDrawable) {
        // There is no invalidate here, so the new drawable appears on the next redraw.
        this.selectDrawable = selectDrawable;
    }

    public void setClipRoundRect(RectF clip) {

        // The mask canvas exists only after the first updateMask with a known size; until then
        // this call does nothing.
        if (maskCanvas == null) {
            return;
        }
        clipPath.reset();
        // The new clip also replaces clipPath, so from now on the border is drawn along this
        // shape.
        clipPath.addRoundRect(clip, cornerRadii, Path.Direction.CCW);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(0xffffffff);
        // The old mask is first cleared to transparent, so only the new shape stays visible.
        maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        maskCanvas.drawPath(clipPath, maskPaint);

        // postInvalidate schedules the redraw and, unlike invalidate, may be called from any
        // thread.
        postInvalidate();

    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // rect must be set before updateMask, which builds the mask from it.
        this.rect = new RectF(0.0F, 0.0F, (float) w, (float) h);
        this.updateMask();
    }


    @Override
    public void onDraw(@NonNull Canvas canvas) {
        BitmapDrawable bitmapDrawable = null;
        Drawable drawable = this.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            bitmapDrawable = (BitmapDrawable) drawable;
        }
        Bitmap bitmap;
        // Drawing a recycled bitmap would throw, so that content is skipped with a warning, while
        // draw still applies the overlays, border and mask.
        boolean error = bitmapDrawable != null
                && (bitmap = bitmapDrawable.getBitmap()) != null
                && bitmap.isRecycled();
        if (error) {
            Logger2.w("RoundImageView", "onDraw a recycled Bitmap");
        } else {
            super.onDraw(canvas);
        }
    }
}
