/*
 * Reads the device's full display resolution and caches it as a "height x width" string in
 * sSavedResolution. getResolution takes real metrics from the default display and asks
 * getScreenSize for width and height. getScreenSize reads the noncompat DisplayMetrics fields by
 * reflection and falls back to the public widthPixels and heightPixels.
 */
package com.renvozo.library.optimus.apm.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.lang.reflect.Field;

/**
 * DeviceUtils for apm.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DeviceUtils {

  /**
   * Set only after a successful read; the "0x0" results are never cached, so a later call tries
   * again.
   */
  private static String sSavedResolution;

  private DeviceUtils() {
    throw new UnsupportedOperationException("Not supported!");
  }

  /**
   * Looks up a framework dimen by name. If the name is missing, getIdentifier returns 0 and
   * getDimensionPixelSize throws Resources.NotFoundException.
   */
  private static int getNavigationBarHeightNotSafe(Context context) {
    final Resources resources = context.getResources();
    return resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
  }

  @NonNull
  public static String getResolution(Context context) {
    if (!TextUtils.isEmpty(sSavedResolution)) {
      return sSavedResolution;
    }
    if (context == null) {
      return "0x0";
    }
    final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    if (windowManager == null) {
      return "0x0";
    }
    final Display display = windowManager.getDefaultDisplay();
    if (display == null) {
      return "0x0";
    }
    final DisplayMetrics metrics = new DisplayMetrics();
    display.getRealMetrics(metrics);
    final int[] res = getScreenSize(metrics);
    // Height comes first: a display 1080 wide and 2340 high is stored as "2340x1080".
    sSavedResolution = res[1] + "x" + res[0];
    return sSavedResolution;
  }

  private static int[] getScreenSize(DisplayMetrics metrics) {
    int[] res = new int[2];
    if (metrics == null) {
      return res;
    }
    try {
      final Class<?> clz = metrics.getClass();
      // int noncompatWidthPixels
      final Field noncompatWidthPixelsField = clz.getDeclaredField("noncompatWidthPixels");
      noncompatWidthPixelsField.setAccessible(true);
      res[0] = (int) noncompatWidthPixelsField.get(metrics);
      // int noncompatHeightPixels
      final Field noncompatHeightPixelsField = clz.getDeclaredField("noncompatHeightPixels");
      noncompatHeightPixelsField.setAccessible(true);
      res[1] = (int) noncompatHeightPixelsField.get(metrics);
    } catch (Exception e) {
      ApmLogger.e(e);
      res[0] = metrics.widthPixels;
      res[1] = metrics.heightPixels;
    }
    return res;
  }

  private static int getStatusBarHeightNotSafe(Context context) {
    final Resources resources = context.getResources();
    return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
  }
}
