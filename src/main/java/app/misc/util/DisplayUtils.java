/*
 * Reports screen resolution, device brand, model and OS version, each only when the hardware
 * privacy switch in SdkConfig allows it. getResolution caches its answer in a static field as
 * "height x width". On API 31 and above it asks the window manager for the maximum window metrics.
 * Otherwise, or when that gives 0x0, it reads the real display metrics, preferring the non-compat
 * pixel fields through reflection.
 */
package app.misc.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.core.protocol.config.SdkConfig;

import com.renvozo.library.analytics.base.content.PrivacyControl;

import java.lang.reflect.Field;

/**
 * 屏幕信息。
 *
 */
public final class DisplayUtils {

    @Nullable
    public static String resolution;

    /**
     * 获取屏幕分辨率
     *
     * @param context 上下文
     * @return 屏幕分辨率。
     */
    @NonNull
    public static String getResolution(Context context, SdkConfig config) {
        // A cached resolution is returned without consulting config.
        if (!TextUtils.isEmpty(resolution)) {
            return resolution;
        }
        if (config.isPrivacyAllowed(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            String result = "0x0";
            if (!TextUtils.isEmpty(resolution)) {
                result = resolution;
            } else if (context != null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    Display display = wm.getDefaultDisplay();
                    if (display != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            try {
                                // The metrics come from a window context on this context's
                                // display. Any failure sets "0x0" so the older path below runs.
                                Context windowContext = context.createWindowContext(context.getDisplay(), WindowManager.LayoutParams.TYPE_APPLICATION, null);
                                WindowManager windowManager = windowContext.getSystemService(WindowManager.class);
                                WindowMetrics windowMetrics = windowManager.getMaximumWindowMetrics();
                                int width = windowMetrics.getBounds().width();
                                int height = windowMetrics.getBounds().height();
                                // Height comes first, so a screen 1080 wide and 2400 tall gives
                                // "2400x1080".
                                resolution = height + "x" + width;

                            } catch (Throwable t) {
                                resolution = "0x0";
                            }
                            // A result other than 0x0 is already cached and returned. A 0x0 result
                            // falls through and is overwritten below.
                            if (!resolution.equals("0x0")) {
                                return resolution;
                            }
                        }

                        DisplayMetrics dm = new DisplayMetrics();
                        display.getRealMetrics(dm);

                        int[] reSize = new int[2];
                        try {
                            // These fields hold sizes without compatibility scaling. If either
                            // field is missing, both sizes come from widthPixels and heightPixels
                            // instead.
                            Field widthField = dm.getClass().getDeclaredField("noncompatWidthPixels");
                            widthField.setAccessible(true);
                            reSize[0] = (int) widthField.get(dm);

                            Field heightField = dm.getClass().getDeclaredField("noncompatHeightPixels");
                            heightField.setAccessible(true);
                            reSize[1] = (int) heightField.get(dm);
                        } catch (Exception e) {
                            reSize[0] = dm.widthPixels;  //宽
                            reSize[1] = dm.heightPixels; //高
                        }
                        result = reSize[1] + "x" + reSize[0];
                        resolution = result;
                    }
                }
            }
            // With no context, window manager or display, "0x0" is returned and nothing is cached,
            // so later calls try again.
            return result;
        }
        return "0x0";
    }

    @NonNull
    public static String getDeviceBrand(SdkConfig config) {
        if (config != null && config.isPrivacyAllowed(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            return Build.BRAND;
        } else {
            return "";
        }
    }

    @NonNull
    public static String getDeviceModel(SdkConfig config) {
        if (config != null && config.isPrivacyAllowed(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            return Build.MODEL;
        } else {
            return "";
        }
    }

    @NonNull
    public static String getOsVersion(SdkConfig config) {
        if (config != null && config.isPrivacyAllowed(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            return Build.VERSION.RELEASE;
        } else {
            return "";
        }
    }
}
