/*
 * Decides whether the screen has a notch or display cutout, and caches each answer in static
 * Boolean fields where null means not yet computed. hasNotch first reads a stored flag from a
 * preferences file and returns true if it is set. Otherwise it combines the API level and the
 * manufacturer with hasDisplayCutout. hasDisplayCutout runs a chain of manufacturer-specific
 * probes, mostly by reflection, stops at the first positive one, and ends with a helper class
 * loaded by name. It dereferences BaseApplication.sApplication without a null check, so that must
 * be set before the first call.
 */
package app.im.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.base2.BaseApplication;
import app.pug.config.Logger2;
import app.storage3.MmkvUtil;

public class NotchUtil {
    /**
     * Cached answer of hasDisplayCutout; nothing in this class clears it.
     */
    public static Boolean cutoutCache;
  private static final String spNotch = "spNotch";
  /**
   * Stored preference flag, read once; false when the preferences file cannot be opened.
   */
  public static Boolean prefNotchCache;

    static {
        String _lower = Build.MANUFACTURER;
        _lower.equals("realme");
        _lower.equals("Xiaomi");
        _lower.equalsIgnoreCase("Meitu");
    }
    /**
     * Cached answer of the API-level and manufacturer branch in hasNotch.
     */
    public static Boolean sdkNotchCache;

  /**
   * 判断是否为刘海屏：先读 sp 缓存，再按系统版本和厂商检测，结果会缓存
   */
  public static boolean hasNotch() {
    boolean result;
    if (prefNotchCache == null) {//sp文件是否有缓存
      // Nothing here reloads the stored value after this first read, so a later change to it is
      // not picked up.
      SharedPreferences preferences = MmkvUtil.openPreferences(spNotch, false);
      if (preferences == null) {
        prefNotchCache = false;
      } else {
       prefNotchCache = preferences.getBoolean("notchKey", false);
      }
    }

    // A stored true returns before sdkNotchCache is consulted, which leaves that field null.
    if (prefNotchCache) {
      return true;//sp 文件判断为有刘海
    }

    if (sdkNotchCache != null) {
      result = sdkNotchCache;
    } else {
      // On API 27 and below, a positive probe counts only for four listed manufacturers. On newer
      // versions only a partly different list of three runs the probe at all, and every other
      // device is false without probing.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
        if (hasDisplayCutout()) {
          String manufacturer = Build.MANUFACTURER;
          if (manufacturer.equalsIgnoreCase("HUAWEI") ||
              manufacturer.equalsIgnoreCase("oppo") ||
              manufacturer.equalsIgnoreCase("vivo") ||
              manufacturer.equalsIgnoreCase("xiaomi")) {
            result = true;
            sdkNotchCache = true;
          } else {
            result = false;
            sdkNotchCache = false;
          }
        } else {
          result = false;
          sdkNotchCache = false;
        }
      } else {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase("HUAWEI") ||
            manufacturer.equalsIgnoreCase("HONOR") ||
            manufacturer.equalsIgnoreCase("samsung")) {
          // The probe also fills cutoutCache, so both caches hold this answer afterwards.
          result = hasDisplayCutout();
          sdkNotchCache = result;
        } else {
          result = false;
          sdkNotchCache = false;
        }
      }
    }
    return result;
  }

    /**
     * Each probe runs only for its own manufacturer and only after all earlier probes were
     * negative, so a device outside the listed manufacturers goes straight to the helper-class
     * lookup. Only the all-negative path caches false; every other path reaches the cached true at
     * the end.
     */
    public static boolean hasDisplayCutout() {
        Boolean cached = cutoutCache;
        if (cached == null) {
            Context instance = BaseApplication.sApplication;
            String manufacturer = Build.MANUFACTURER;
            boolean isHuaweiNotch;
            if (manufacturer.equalsIgnoreCase("HUAWEI") ||
                    manufacturer.equalsIgnoreCase("HONOR")) {
                try {
                    // A missing class or method throws and is caught as no notch.
                    Class notchSizeUtil = instance.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    if (notchSizeUtil != null) {
                        isHuaweiNotch = (Boolean) notchSizeUtil.getMethod("hasNotchInScreen").invoke(notchSizeUtil);
                    } else {
                        isHuaweiNotch = false;
                    }
                } catch (Exception e) {
                    isHuaweiNotch = false;
                }
            } else {
                isHuaweiNotch = false;
            }

            if (!isHuaweiNotch) {
                // When this manufacturer reports the system feature, the whole condition is false
                // and control drops to the cached true.
                String brand = Build.MANUFACTURER;
                // oppo 通过系统特性判断
                if (!brand.equalsIgnoreCase("oppo")
                        || !instance.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
                    boolean isVivoNotch;
                    if (brand.equalsIgnoreCase("vivo")) {
                        WindowManager windowManager = (WindowManager) instance.getSystemService("window");
                        Point point = new Point();
                        Display display = windowManager.getDefaultDisplay();
                        display.getRealSize(point);
                        int realHeight = point.y;
                        DisplayMetrics metrics = new DisplayMetrics();
                        display.getMetrics(metrics);
                        // The feature probe runs only when the real display height equals the
                        // height in the app's display metrics; any difference counts as no notch
                        // here.
                        if (realHeight == metrics.heightPixels) {
                            try {
                                Class ftFeature = instance.getClassLoader().loadClass("android.util.FtFeature");
                                if (ftFeature != null) {
                                    // A null or non-Boolean result throws inside the try and is
                                    // caught as false.
                                    isVivoNotch = (Boolean) ftFeature.getMethod("isFeatureSupport", int.class).invoke(ftFeature, 32);
                                } else {
                                    isVivoNotch = false;
                                }
                            } catch (Exception e) {
                                isVivoNotch = false;
                            }
                        } else {
                            isVivoNotch = false;
                        }
                    } else {
                        isVivoNotch = false;
                    }

                    if (!isVivoNotch) {
                        // 检测小米刘海
                        // 通过机型判断是否为小米，只允许小米使用
                        boolean isMIUI;
                        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                            try {
                                Class systemProperties = instance.getClassLoader().loadClass("android.os.SystemProperties");
                                // Reads an integer system property with default 0; only the value
                                // 1 counts as a notch.
                                isMIUI = ((Integer) systemProperties.getMethod("getInt", String.class, int.class)
                                        .invoke(systemProperties, "ro.miui.notch", Integer.valueOf(0))).intValue() == 1;
                            } catch (Exception e) {
                                isMIUI = false;
                            }
                        } else {
                            isMIUI = false;
                        }

                        if (!isMIUI) {
                            // 三星通过特征值config_mainBuiltInDisplayCutout字串是否为空来进行判断
                            boolean ss;
                            if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                                try {
                                    Resources resources = instance.getResources();
                                    // Looks up a framework string by name; a missing resource or
                                    // an empty string counts as no cutout.
                                    int identifier = resources.getIdentifier(
                                            "config_mainBuiltInDisplayCutout",
                                            "string",
                                            "android");
                                    String cutoutConfig;
                                    if (identifier > 0) {
                                        cutoutConfig = resources.getString(identifier);
                                    } else {
                                        cutoutConfig = null;
                                    }
                                    ss = cutoutConfig != null && !TextUtils.isEmpty(cutoutConfig);
                                } catch (Exception e) {
                                    Logger2.error("CutoutUtil", "Can not update hasDisplayCutout. " + e.toString());
                                    ss = false;
                                }
                            } else {
                                ss = false;
                            }

                            if (!ss) {
                                boolean hasCutOut;
                                try {
                                    // Last fallback: a helper class loaded by name, used through a
                                    // static getInstance(Context) and an instance check. Any
                                    // failure is logged as a warning and counts as no cutout.
                                    Class<?> cutOutUtils = Class.forName("com.renvozo.mobile.cutout.CutOutUtils");
                                    Object cutOutInstance = cutOutUtils.getDeclaredMethod("getInstance", Context.class).invoke(null, instance);
                                    hasCutOut = (Boolean) cutOutUtils.getDeclaredMethod("isCutOutScreen").invoke(cutOutInstance);
                                } catch (Exception e) {
                                    Logger2.warn("CutoutUtil", e.getMessage());
                                    hasCutOut = false;
                                }

                                if (!hasCutOut) {
                                    cutoutCache = false;
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
            // Reached when any probe above was positive.
            cutoutCache = true;
            return true;
        } else {
            return cached;
        }
    }

    }
