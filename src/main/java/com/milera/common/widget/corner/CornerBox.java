package com.milera.common.widget.corner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.milera.common.R;

/**
 * Rounded corners for a layout (styleable Zcool_CornerBox): cool_corner_radius, the sides whose
 * corners are rounded (cool_round_circle_with_top/bottom/left/right; none set = all four), the
 * fill colour cool_corner_back_color, and cool_back_res_top_priority to keep a background the
 * layout already has. Children are clipped to the same shape.
 */
final class CornerBox {

    private final View view;
    private float radius;
    private boolean top = true;
    private boolean bottom = true;
    private boolean left = true;
    private boolean right = true;
    private boolean backResTopPriority;
    private int backColor;
    private boolean hasBackColor;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    CornerBox(View view, Context context, AttributeSet attrs, int defStyleAttr) {
        this.view = view;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Zcool_CornerBox, defStyleAttr, 0);
            try {
                radius = a.getDimension(R.styleable.Zcool_CornerBox_cool_corner_radius, 0f);
                boolean roundTop = a.getBoolean(R.styleable.Zcool_CornerBox_cool_round_circle_with_top, false);
                boolean roundBottom = a.getBoolean(R.styleable.Zcool_CornerBox_cool_round_circle_with_bottom, false);
                boolean roundLeft = a.getBoolean(R.styleable.Zcool_CornerBox_cool_round_circle_with_left, false);
                boolean roundRight = a.getBoolean(R.styleable.Zcool_CornerBox_cool_round_circle_with_right, false);
                if (roundTop || roundBottom || roundLeft || roundRight) {
                    top = roundTop;
                    bottom = roundBottom;
                    left = roundLeft;
                    right = roundRight;
                }
                backResTopPriority = a.getBoolean(R.styleable.Zcool_CornerBox_cool_back_res_top_priority, false);
                if (a.hasValue(R.styleable.Zcool_CornerBox_cool_corner_back_color)) {
                    backColor = a.getColor(R.styleable.Zcool_CornerBox_cool_corner_back_color, 0);
                    hasBackColor = true;
                }
            } catch (RuntimeException e) {
                // an attribute given in a form it cannot be read in keeps its default
            } finally {
                a.recycle();
            }
        }
        if (hasBackColor && !(backResTopPriority && view.getBackground() != null)) {
            applyBackground();
        }
    }

    /** Fills the rounded shape with the colour of resource colorRes. */
    void setBackColor(int colorRes) {
        backColor = ContextCompat.getColor(view.getContext(), colorRes);
        hasBackColor = true;
        applyBackground();
    }

    /** A corner is rounded when a side it touches is. */
    private float[] radii() {
        float tl = top || left ? radius : 0f;
        float tr = top || right ? radius : 0f;
        float br = bottom || right ? radius : 0f;
        float bl = bottom || left ? radius : 0f;
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    private void applyBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backColor);
        drawable.setCornerRadii(radii());
        view.setBackground(drawable);
    }

    /** Clips the canvas to the rounded shape; returns the save count to restore. */
    int clip(Canvas canvas) {
        int count = canvas.save();
        if (radius > 0f) {
            clipPath.reset();
            rect.set(0, 0, view.getWidth(), view.getHeight());
            clipPath.addRoundRect(rect, radii(), Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        return count;
    }
}
