/*
 * Reports memory figures for the current process. The static initializer decides, once per
 * process, whether getMemoryInfo reads through LWMemoryCollector or through Debug.MemoryInfo. It
 * also creates the collector that getVmMemory uses on every device. Heap figures come from
 * Runtime, and device total memory comes from ActivityManager and is cached after the first
 * positive read.
 */
package c.v.g.e.b.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import com.ralrovia.memory.collector.LWMemoryCollector;
import com.ralrovia.memory.collector.LWMemoryInfo;
import app.misc.util.AppUtils3;

import kotlin.jvm.internal.Intrinsics;

import java.math.BigDecimal;
import java.util.Locale;

public final class MemoryUtils {
  public static final MemoryUtils INSTANCE = new MemoryUtils();

  // True on oppo, realme and oneplus devices running API 29 or 30.
  public static final boolean isLegacyMemoryDevice;

  public static final LWMemoryCollector memoryCollector;

  /**
   * -1 means not yet read; only a positive value is treated as cached.
   */
  public static long cachedTotalMemory = -1L;

  public final LWMemoryInfo getMemoryInfo() {
    LWMemoryInfo memoryInfo = null;
    long appMem = 0L;
    long dalvikMem = 0L;
    long graphicsMem = 0L;
    long codeMem = 0L;
    long nativeMem = 0L;
    if (isLegacyMemoryDevice) {
      memoryInfo = new LWMemoryInfo();
      memoryCollector.getLWMemoryInfo(memoryInfo);
    } else {

      Debug.MemoryInfo memoryHandle = new Debug.MemoryInfo();
      Debug.getMemoryInfo(memoryHandle);

      // Debug PSS values are in kilobytes, so each is scaled to bytes, e.g. 2048 KB becomes
      // 2097152.
      appMem = memoryHandle.getTotalPss() * 1024L;
      dalvikMem = memoryHandle.dalvikPss * 1024L;
      // Missing or empty summary stats come back as -1, not 0.
      graphicsMem = getMemoryStat(memoryHandle, "summary.graphics");
      codeMem = getMemoryStat(memoryHandle, "summary.code");
      nativeMem = memoryHandle.nativePss * 1024L;

      memoryInfo = new LWMemoryInfo(appMem, dalvikMem, graphicsMem, codeMem, nativeMem);
    }
    return memoryInfo;
  }

  public final long getUsedHeapMemory() {
    // Bytes taken by objects within the currently allocated heap, not the heap limit.
    return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
  }

  public final double getHeapUsageRatio(Long heapUsed) {
    // Divides by the heap limit at scale 4 with rounding mode 4 (ROUND_HALF_UP), e.g. 50 MB used
    // of 256 MB gives 0.1953; a null argument uses the current used heap.
    return new BigDecimal((heapUsed != null) ? heapUsed.longValue() : getUsedHeapMemory())
        .divide(new BigDecimal(Runtime.getRuntime().maxMemory()), 4, 4)
        .doubleValue();
  }

  public final long getMemoryStat(Debug.MemoryInfo memoryInfo, String key)  {
    long memory = -1L;
    if (memoryInfo != null) {
      Object valueStr = memoryInfo.getMemoryStat(key);
      if (TextUtils.isEmpty((CharSequence)valueStr)) {
        memory = -1;
      } else {
        // Stats are kilobyte strings; a non-numeric value throws NumberFormatException out of this
        // method.
        long val =Integer.parseInt((String) valueStr);
        memory = val * 1024L;
      }
    }
    return memory;
  }

  /**
   * The context must be non-null unless a value is already cached; if no memory info is obtained,
   * -1 is returned and the next call tries again.
   */
  public final long getTotalMemory(Context context) {
    ActivityManager.MemoryInfo memoryInfo = null;

    if (cachedTotalMemory > 0L) {
      // Already cached.
    }
    else if ((context.getSystemService("activity") instanceof ActivityManager)) {
      ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
      if (activityManager != null) {

        memoryInfo = AppUtils3.getMemoryInfo(activityManager);

        Long totalMem = memoryInfo != null ? Long.valueOf(memoryInfo.totalMem) : null;

        cachedTotalMemory = (totalMem != null) ? totalMem.longValue() : cachedTotalMemory;
      }
    }

    return cachedTotalMemory;
  }

  public final long getVmMemory() {
    return memoryCollector.getVMMemoryInByte();
  }

  static {
    String buildBrand = Build.BRAND;
    Intrinsics.checkNotNullExpressionValue(buildBrand, "BRAND");

    // Locale.ROOT keeps the lowercase comparison independent of the device locale, e.g. Turkish
    // dotted and dotless i.
    String brand = buildBrand.toLowerCase(Locale.ROOT);
    Intrinsics.checkNotNullExpressionValue(brand, "this as java.lang.String).toLowerCase(Locale.ROOT)");
    boolean legacy = false;
    if (brand.equals("oppo") || brand.equals("realme") || brand.equals("oneplus")) {
      legacy = Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
          || Build.VERSION.SDK_INT == Build.VERSION_CODES.R;
    }
    isLegacyMemoryDevice = legacy;

    // Created for every device, not only legacy ones, because getVmMemory always uses it.
    memoryCollector = new LWMemoryCollector();
  }
}
