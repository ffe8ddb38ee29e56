/*
 * Draws a count badge: a filled circle sized to the smaller side of the view with the number
 * centered in it, or, when the number is 0, a hollow white ring of radius dp_6. Fill and text
 * colors come from the circle_number attributes, with default colors otherwise. setNumber stores
 * the value and triggers a redraw.
 */
package com.milera.community.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.base.util.ViewUtils;

import com.milera.community.R;

import kotlin.jvm.internal.Intrinsics;

public final class CircleNumberView extends View {

    public int number;
    /**
     * Flag 1 is ANTI_ALIAS_FLAG, giving smooth circle and text edges.
     */
    public Paint fillPaint = new Paint(1);
    public Paint textPaint = new Paint(1);
    public Paint strokePaint = new Paint(1);
    public AttributeSet attributeSet;

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        if (this.number == 0) {
            // getWidth() / 2 is integer division, so a view 25 pixels wide centers at 12.0.
            float width = getWidth() / 2;
            float height = getHeight() / 2;
            float dimen = ViewUtils.getDimen(R.dimen.dp_6);
            Paint paint = this.strokePaint;
            canvas.drawCircle(width, height, dimen, paint);
            return;
        }
        float width = getWidth() / 2;
        float height = getHeight() / 2;
        float min = Math.min(getWidth(), getHeight()) / 2;
        Paint paint = this.fillPaint;
        canvas.drawCircle(width, height, min, paint);
        String num = String.valueOf(this.number);
        Rect bounds = new Rect();
        this.textPaint.getTextBounds(num, 0, num.length(), bounds);
        // Places the baseline so the text's ascent-to-descent span is centered on the circle: with
        // ascent -10, descent 3 and a center of 12, the baseline is 12 + 6.5 - 3 = 15.5.
        float height2 = (height + ((this.textPaint.descent() - this.textPaint.ascent()) / 2)) - this.textPaint.descent();
        float width2 = width;
        canvas.drawText(num, width2, height2, this.textPaint);
    }

    public final void setNumber(int num) {
        this.number = num;
        invalidate();
    }

    public CircleNumberView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        this.fillPaint.setColor(ViewUtils.getColor(R.color.color_ff5e3b));
        this.fillPaint.setStyle(Paint.Style.FILL);
        // -1 is opaque white as an ARGB int.
        this.textPaint.setColor(-1);
        this.textPaint.setTextSize(ViewUtils.getDimen(R.dimen.dp_10));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.strokePaint.setColor(-1);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(ViewUtils.getDimen(R.dimen.dp_1));
        this.attributeSet = attributeSet;
        TypedArray typedArray = getContext().obtainStyledAttributes(this.attributeSet, R.styleable.circle_number);
        Intrinsics.checkNotNullExpressionValue(typedArray, "context.obtainStyledAttr\u2026.styleable.circle_number)");
        // Index 0 of circle_number overrides the fill color and index 1 the text color; the stroke
        // stays white.
        this.fillPaint.setColor(typedArray.getColor(0, ViewUtils.getColor(R.color.color_ff5e3b)));
        this.textPaint.setColor(typedArray.getColor(1, ViewUtils.getColor(R.color.color_ffffff)));
        typedArray.recycle();
    }
}
