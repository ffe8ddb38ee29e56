package com.milera.community.widget.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

/** A blank of a fixed width at the end of a text, so that the last span isn't at its edge. */
public class SpaceSpan extends ReplacementSpan {

    private final int mWidth;

    public SpaceSpan(int width) {
        mWidth = width;
    }

    public static CharSequence createSpaceSpan() {
        SpannableString text = new SpannableString(" ");
        text.setSpan(new SpaceSpan(1), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return mWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    }
}
