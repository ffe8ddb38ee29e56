/*
 * Measures and draws text on a Canvas, and records a TextView's line limit in a view tag for later
 * reading. The draw helpers place text by its top edge or its box instead of by baseline, and put
 * back any alignment they changed on the shared Paint.
 */
package com.milera.base.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.milera.base.R;

public class TextUtil {

    public static float getTextWidth(String text, Paint paint) {
        return paint.measureText(text);
    }

    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative above the baseline, so this is the full glyph height: descent 8 minus
        // ascent -24 gives 32.
        return fm.descent - fm.ascent;
    }

    public static String appendSpaceAtEnd(String text) {
        // Null or empty text is returned as is, and text already ending in a space does not get a
        // second one.
        if (!TextUtils.isEmpty(text)){
            if (!text.endsWith(" ")){
                text = text + " ";
            }
        }
        return text;
    }

    public static void drawText(Canvas canvas,
                                String text,
                                float left,
                                float top,
                                Paint paint) {
        Paint.Align oldAlign = paint.getTextAlign();
        boolean setAlleft = false;
        if (oldAlign != Paint.Align.LEFT){
            setAlleft = true;
            paint.setTextAlign(Paint.Align.LEFT);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseX = left;
        // Subtracting the negative ascent moves the baseline below the top, so top 10 with ascent
        // -24 draws on baseline 34.
        float baseY = top - fm.ascent;
        canvas.drawText(text, baseX, baseY, paint);
        if (setAlleft){
            paint.setTextAlign(oldAlign);
        }
    }

    public static void drawTextCenter(Canvas canvas,
                                      String text,
                                      float left,
                                      float top,
                                      float right,
                                      float bottom,
                                      Paint paint) {
        Paint.Align oldAlign = paint.getTextAlign();
        boolean setAlleft = false;
        if (oldAlign != Paint.Align.CENTER){
            setAlleft = true;
            paint.setTextAlign(Paint.Align.CENTER);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseX = left + (right - left) / 2f;
        float textContentHeight = fm.descent - fm.ascent;
        float absoluteHeight = bottom - top;
        // Centres the ascent-to-descent block in the box: top 0, bottom 100, ascent -30 and
        // descent 10 give a text height of 40 and a baseline of 0 + 30 + 30 = 60.
        float baseY = top - fm.ascent + (absoluteHeight - textContentHeight) / 2f;
        canvas.drawText(text, baseX, baseY, paint);
        if (setAlleft){
            paint.setTextAlign(oldAlign);
        }
    }

    public static void setMaxLines(TextView textView, int maxLines) {
        textView.setMaxLines(maxLines);
        // Stores the limit under a tag id so getMaxLines can read it back later.
        textView.setTag(R.id.zcool_max_lines, maxLines);
    }

    public static int getMaxLines(TextView textView, int defMaxLines) {
        int ret = defMaxLines;
        try {
            // With no tag set, getTag gives null and unboxing throws, so the default is returned;
            // a tag that is not an Integer falls back the same way.
            ret = (Integer) textView.getTag(R.id.zcool_max_lines);
        } catch (Exception ignore) {
        }
        return ret;
    }

}
