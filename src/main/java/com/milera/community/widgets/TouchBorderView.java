package com.milera.community.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.base.util.ViewUtils;

import com.milera.community.R;

/**
 * A border drawn over a card (the design-service card of the search results): a 1dp line around
 * the view's bounds, darker while the view is pressed.
 */
public class TouchBorderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TouchBorderView(Context context) {
        this(context, null);
    }

    public TouchBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ViewUtils.getDimension(R.dimen.dp_1));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(ViewUtils.getColor(isPressed() ? R.color.color_555555 : R.color.color_ededed));
        float half = paint.getStrokeWidth() / 2f;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
