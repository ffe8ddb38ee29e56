/*
 * Converts dp and sp values to whole pixels using the display metrics of the shared context, and
 * reports the shorter side of the screen.
 */
package com.milera.androidxx.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DimenUtil {

    public static int dp2px(float dpVal) {
        DisplayMetrics metrics = ContextUtil.get().getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, metrics);
        // Any positive size keeps at least one pixel: 0.3dp at density 1.0 gives 0.3px, which
        // rounds to 0 and is returned as 1. Zero or negative input returns 0.
        if (px > 0) {
            int value = Math.round(px);
            return value != 0 ? value : 1;
        }
        return 0;
    }

    public static int sp2px(float spVal) {
        DisplayMetrics metrics = ContextUtil.get().getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, metrics);
        if (px > 0) {
            int value = Math.round(px);
            return value != 0 ? value : 1;
        }
        return 0;
    }


    /**
     * The shorter side of the screen in pixels.
     */
    public static int getSmallScreenWidth() {
        DisplayMetrics metrics = ContextUtil.get().getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

}
