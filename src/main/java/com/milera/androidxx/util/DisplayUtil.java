/*
 * Reports the display's size in pixels, picking the call that the running API level supports.
 */
package com.milera.androidxx.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtil {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Point getScreenRealSize() {
        Point realSize = new Point(0, 0);

        int sdkVer = Build.VERSION.SDK_INT;

        WindowManager windowManager = (WindowManager) ContextUtil.get().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Below API 13 the older getWidth and getHeight are used, and from 13 to 16 getSize gives
        // the area available to the app. From API 17 getRealSize gives the full display, including
        // system decorations.
        if (sdkVer < Build.VERSION_CODES.HONEYCOMB_MR2) {
            realSize.set(display.getWidth(), display.getHeight());
        } else if (sdkVer < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getSize(realSize);
        } else {
            display.getRealSize(realSize);
        }
        return realSize;
    }

}
