/*
 * Shows a vertical list as a picker wheel: the constructor sets a vertical LinearLayoutManager and
 * a LinearSnapHelper, and dispatchDraw draws each child with scale, opacity and tilt set by its
 * distance from the vertical middle, so the item that settles at the middle appears full size.
 */
package com.milera.community.widgets.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewGroupKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class PickerView extends RecyclerView {

    /**
     * When false, dispatchDraw leaves child alpha untouched and applies only scale, tilt and
     * vertical shift.
     */
    public boolean enableAlpha = true;

    public final boolean getEnableAlpha() {
        return this.enableAlpha;
    }

    public final void setEnableAlpha(boolean enableAlpha) {
        this.enableAlpha = enableAlpha;
    }

    // Scales, fades and tilts each child by its distance from the vertical center.
    @Override
    public void dispatchDraw(Canvas canvas) {
        for (Iterator<View> iterator = ViewGroupKt.getChildren(this).iterator(); iterator.hasNext(); ) {
            View view = iterator.next();
            // Ratio of the child's center to half the view height, folded into 0..1 below. For
            // example, a center at 3/4 height gives 1.5, which folds to 0.5, so alpha 0.65, scale
            // 0.85, a tilt of -45 degrees and a shift of minus one eighth of the child height.
            float top = ((view.getTop() + view.getBottom()) / 2.0f) / (getMeasuredHeight() / 2.0f);
            boolean belowCenter = top > 1.0f;
            if (!(!belowCenter)) {
                top = 2 - top;
            }
            Float alpha = Float.valueOf(0.7f * top + 0.3f);
            Float scaleX = Float.valueOf(top * 0.3f + 0.7f);
            Float scaleY = Float.valueOf(top * 0.3f + 0.7f);
            // A NaN ratio, such as a zero height with a child centered at zero, ends the pass
            // before this child and any later ones are drawn.
            if (scaleX.isNaN()) {
                return;
            }
            view.setScaleX(scaleX.floatValue());
            view.setScaleY(scaleY.floatValue());
            if (getEnableAlpha()) {
                view.setAlpha(alpha.floatValue());
            }
            float maxAngle = 90;
            float angle = maxAngle - (maxAngle * top);
            float rotation = view.getRotation();
            view.setRotationX(belowCenter ? -angle : angle);
            if (angle < 90.0f) {
                // The angle is cut to whole degrees before its fraction of 90 is cubed.
                float ratio = ((int) angle) / 90.0f;
                view.setTranslationY(((belowCenter ? -((float) Math.pow(ratio, 3.0f)) : (float) Math.pow(ratio, 3.0f)) * view.getHeight()) / 1.0f);
            } else {
                int height = view.getHeight();
                if (!belowCenter) {
                    height = -height;
                }
                view.setTranslationY((height / 1.0f) / 1.0f);
            }
            drawChild(canvas, view, getDrawingTime());
            view.invalidate();
        }
    }

    public interface DrawCallback {
        void beforeChildDraw(Canvas canvas, int index, int top, int bottom);

        void afterChildDraw(Canvas canvas, int index, int top, int bottom);
    }

    // defaultsMask flags the arguments that fall back to their defaults.
    public PickerView(Context context, AttributeSet attributeSet, int defStyle, int defaultsMask) {
        // Only bit 4 of the mask is read: mask 6 passes style 0, while mask 3 passes defStyle.
        super(context, attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyle);
        new LinkedHashMap();
        setLayoutManager(new LinearLayoutManager(context));
        setOverScrollMode(2);
        new LinearSnapHelper().attachToRecyclerView(this);
    }
}
