/*
 * Smooth scroller with a speed fixed by the static millisPerInch and a record of the largest snap
 * distance in maxDt.
 */
package com.im.imui.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public abstract class MTLinearSmoothScroller extends LinearSmoothScroller {

    /**
     * 滑动速度调整
     */
    public static float millisPerInch = 20f;

    // 最大dt
    public int maxDt = -1;

    /**
     * Once true, calculateDtToFit stops updating maxDt.
     */
    public boolean dtAdjusted = false;

    public MTLinearSmoothScroller(Context context) {
        super(context);
        // The field is static, so each new scroller resets the speed for every scroller.
        millisPerInch = 20f;
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        int dt = super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
        // Only SNAP_TO_ANY results update maxDt, and only until it has been adjusted: dt -300 with
        // maxDt -1 gives maxDt 330. The returned dt is never altered.
        if (snapPreference == SNAP_TO_ANY && !dtAdjusted) {
            if (Math.abs(dt) > maxDt) {
                maxDt = (int)(Math.abs(dt) * 1.1);
                dtAdjusted = true;
            }
        }
        return dt;
    }

    
    
    /**
     * 增强LinearSmoothScroller的滑动速率
     */
    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel: at 480 dpi this is 20/480 ≈ 0.042, so 1000 px takes about 42 ms.
        return millisPerInch/displayMetrics.densityDpi;
    }
}
