package com.milera.common.widget.corner;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/** A LinearLayout with rounded corners; see {@link CornerBox} for its attributes. */
public class CornerLinearLayout extends LinearLayout {

    private final CornerBox cornerBox;

    public CornerLinearLayout(Context context) {
        this(context, null);
    }

    public CornerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerBox = new CornerBox(this, context, attrs, defStyleAttr);
    }

    /** Fills the rounded shape with the colour of resource colorRes. */
    public void setBackColor(int colorRes) {
        cornerBox.setBackColor(colorRes);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = cornerBox.clip(canvas);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }
}
