/*
 * Computes the pixel size a video view should take on a screen from the video size, sample aspect
 * ratio, rotation and a layout mode. Every mode except 2 keeps the displayed aspect ratio; mode 2
 * fills the screen. Returns null when the video size is not positive.
 */
package app.video.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

public class VideoLayout {
    public static final String TAG = "b";

    /**
     * int[0] 视频宽度
     * int[1] 视频高度
     * 视频宽高无效时返回 null
     */
    public static int[] computeVideoLayout(Context context, int layoutMode,
                                           int screenWidth, int screenHeight,
                                           int videoWidth, int videoHeight,
                                           int sarNum, int sarVen,
                                           int rotation) {
        int vWidth = videoWidth;
        int vHeight = videoHeight;
        int sar_num = sarNum;
        int sar_den = sarVen;
        // A quarter-turn swaps width with height and numerator with denominator, so the rest of
        // the math uses the displayed orientation.
        if (Math.abs(rotation) == 90 || Math.abs(rotation) == 270) {
            vWidth = videoHeight;
            vHeight = videoWidth;
            sar_num = sarVen;
            sar_den = sarNum;
        }

        // A negative screen size means unknown, and the default display's real metrics are used
        // instead.
        if (screenWidth < 0 || screenHeight < 0) {
            WindowManager manager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            Pair<Integer, Integer> sizePair = new Pair<Integer, Integer>(
                    dm.widthPixels, dm.heightPixels);
            screenWidth = sizePair.first;
            screenHeight = sizePair.second;
        }

        float sWidth = (float) screenWidth;
        float sHeight = (float) screenHeight;
        int lp_width = 0, lp_height = 0;
        float windowRatio = sWidth / sHeight;

        // A: 视频宽高有效的情况
        if (vWidth > 0 && vHeight > 0) {
            float videoRatio = (float) vWidth / vHeight;

            // B: 视频比例有效的情况
            if (sar_num > 0 && sar_den > 0) {
                // The sample aspect ratio scales the pixel ratio; e.g. 400x400 with SAR 2:1 gives
                // 2.0.
                videoRatio = videoRatio * sar_num / sar_den;
            }

            boolean layoutOrigin = layoutMode == 0;
            // Mode 0 keeps the video's own height only when it is smaller than the screen both
            // ways: 800x400 on 1200x800 stays 800x400. Otherwise it uses the fit branch below.
            if (layoutOrigin && vWidth < screenWidth && vHeight < screenHeight) {
                lp_width = (int) (vHeight * videoRatio);
                lp_height = vHeight;
                PlayerLog.debug(TAG, "setVideoLayout to VIDEO_LAYOUT_ORIGIN");
            } else if (layoutMode == 3) {
                lp_width = windowRatio > videoRatio ? screenWidth : (int) (sHeight * videoRatio);
                lp_height = windowRatio < videoRatio ? screenHeight : (int) (sWidth / videoRatio);
                PlayerLog.debug(TAG, "setVideoLayout to VIDEO_LAYOUT_ZOOM");
            } else {
                // Other modes fit inside the screen, e.g. ratio 2.0 on 1200x800 gives 1200x600;
                // mode 2 ignores the ratio and gives 1200x800.
                final boolean fullscreenCrop = layoutMode == 2;
                lp_width = fullscreenCrop || (windowRatio < videoRatio) ? screenWidth : (int) (sHeight * videoRatio);
                lp_height = fullscreenCrop || (windowRatio > videoRatio) ? screenHeight : (int) (sWidth / videoRatio);
                PlayerLog.debug(TAG, "setVideoLayout to VIDEO_LAYOUT_STRETCH");
            }
            if (PlayerLog.debugEnabled) {
                Log.d(TAG, String.format(Locale.US,
                        "VIDEO: %dx%dx%f[SAR:%d:%d], LP: %dx%d, Window: %dx%dx%f, Rotation:%d",
                        vWidth, vHeight, videoRatio,
                        sar_num, sar_den,
                        lp_width, lp_height,
                        screenWidth, screenHeight, windowRatio,
                        rotation));
            }
            return new int[]{lp_width, lp_height};
        }
        return null;
    }
}
