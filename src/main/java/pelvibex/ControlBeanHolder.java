/*
 * Turns the integer switches and values of a parsed control bean into effective settings with
 * caller-supplied defaults. parseConfig replaces the bean. Each resolve method reads the bean
 * through one of four rules: a module switch plus a sub-switch, a plain flag, an int override or a
 * long override. Most of them also store the result as a string in reportedValues under the field
 * name; resolveDiskspaceSampleRate and isInGnumList record nothing.
 */
package pelvibex;

import app.misc.util.AppUtils3;

import com.renvozo.library.appcia.control.MTControlBean;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.List;

/**
 * 云控配置
 */
public final class ControlBeanHolder {

  public MTControlBean controlBean = new MTControlBean();
  // 已解析的配置值，按字段名记录
  public HashMap<String, String> reportedValues = new HashMap<>(20);

  public final Integer resolveDlLevel(int def) {
    // Disk-space level, max and min values can be overridden only while diskspace_sw is 1.
    Integer result = resolveIntOverride(controlBean.getDiskspace_sw(), controlBean.getDl_level(), def);
    this.reportedValues.put("dl_level", String.valueOf(result));
    return resolveIntOverride(controlBean.getDiskspace_sw(), controlBean.getDl_level(), def);
  }

  public final Long resolveMaxDls(long def) {
    Long result = resolveLongOverride(controlBean.getDiskspace_sw(), controlBean.getMax_dls(),
        Long.valueOf(def));
    this.reportedValues.put("max_dls", String.valueOf(result));
    return resolveLongOverride(controlBean.getDiskspace_sw(), controlBean.getMax_dls(),
        Long.valueOf(def));
  }

  public final Long resolveMinDls(long def) {
    Long result = resolveLongOverride(controlBean.getDiskspace_sw(), controlBean.getMin_dls(),
        Long.valueOf(def));
    this.reportedValues.put("min_dls", String.valueOf(result));
    return resolveLongOverride(controlBean.getDiskspace_sw(), controlBean.getMin_dls(),
        Long.valueOf(def));
  }

  public final boolean resolveDiskspaceSw(boolean def) {
    Boolean result = resolveFlag(controlBean.getDiskspace_sw(), def);
    this.reportedValues.put("diskspace_sw", String.valueOf(result));
    return resolveFlag(controlBean.getDiskspace_sw(), def);
  }

  public final boolean resolveSlowMethodCpuTimeSw(boolean def) {
    // Sub-switches of the slow-method module take effect only while slow_method_sw is 1; otherwise
    // the default wins.
    Boolean result = resolveSwitch(controlBean.getSlow_method_sw(),
        controlBean.getSlow_method_cpu_time_sw(), def);
    this.reportedValues.put("slow_method_cpu_time_sw", String.valueOf(result));
    return resolveSwitch(controlBean.getSlow_method_sw(),
        controlBean.getSlow_method_cpu_time_sw(), def);
  }

  public final boolean resolveSlowMethodSw(boolean def) {

    Boolean result = resolveFlag(controlBean.getSlow_method_sw(), def);
    this.reportedValues.put("slow_method_sw", String.valueOf(result));
    return resolveFlag(controlBean.getSlow_method_sw(), def);
  }

  public final boolean resolveSlowMethodThreadSamplingSw(boolean def) {

    Boolean result = resolveSwitch(controlBean.getSlow_method_sw(),
        controlBean.getSlow_method_thread_sampling_sw(), def);
    this.reportedValues.put("slow_method_thread_sampling_sw", String.valueOf(result));
    return resolveSwitch(controlBean.getSlow_method_sw(),
        controlBean.getSlow_method_thread_sampling_sw(), def);
  }

  public final boolean resolveSlowMethodThreadStackSw(boolean def) {

    Boolean result = resolveSwitch(controlBean.getSlow_method_sw(),
        controlBean.getSlow_method_thread_stack_sw(), def);
    this.reportedValues.put("slow_method_thread_stack_sw", String.valueOf(result));
    return resolveSwitch(controlBean.getSlow_method_sw(),
        controlBean.getSlow_method_thread_stack_sw(), def);
  }

  public final boolean resolveSlowMethodUploadAllThread(boolean def) {

    Boolean result = resolveSwitch(controlBean.getSlow_method_sw(),
        controlBean.getSlow_method_upload_all_thread(), def);
    this.reportedValues.put("slow_method_upload_all_thread", String.valueOf(result));
    return resolveSwitch(controlBean.getSlow_method_sw(),
        controlBean.getSlow_method_upload_all_thread(), def);
  }

  /**
   * Example: module 1 with sw 0 gives false; module 1 with sw 5, or module 0 with sw 1, gives def.
   */
  public final boolean resolveSwitch(int swmodule, int sw, boolean def) {
    if (swmodule == 1) {
      if (sw == 1) {
        return true;
      } else if (sw == 0) {
        return false;
      }
    }
    return def;
  }

  /**
   * Any value other than 0 or 1, such as -1, leaves the default in place.
   */
  public final boolean resolveFlag(int sw, boolean def) {
    if (sw == 0) {
      return false;
    } else if (sw == 1) {
      return true;
    }
    return def;
  }

  /**
   * -100 marks an unset value: with sw 1, value 30 gives 30 and value -100 gives def; with sw 0,
   * any value gives def.
   */
  public final Integer resolveIntOverride(int sw, int value, Integer def) {
    if (sw != 1) {
      return def;
    } else if (value != -100) {
      return value;
    }
    return def;
  }

  /**
   * Same rule as the int version, applied to long values with the -100 marker.
   */
  public final Long resolveLongOverride(int sw, long value, Long def) {
    if (sw != 1) {
      return def;
    } else if (value != -100) {
      return value;
    }
    return def;
  }

  /**
   * Shares the disk-space switch with the other disk-space values but does not write to
   * reportedValues.
   */
  public final int resolveDiskspaceSampleRate(int def) {
    Integer result = resolveIntOverride(controlBean.getDiskspace_sw(),
        controlBean.getDiskspace_sample_rate(), def);
    return result != null ? result.intValue() : def;
  }

  /**
   * Built on the first non-trivial lookup and kept afterwards. parseConfig clears it.
   */
  public List<String> gnumList;

  public final boolean isInGnumList(String gnum) {
    final String f_gnum = controlBean.getF_gnum();
    // Null or empty input and an empty f_gnum both answer false without building the list.
    if (gnum == null || gnum.length() == 0) {
      return false;
    } else if (f_gnum.length() == 0) {
      return false;
    } else {
      if (this.gnumList == null) {
        //noinspection UnnecessaryLocalVariable
        String items = StringsKt.replace(f_gnum, " ", "", false);
        //noinspection UnnecessaryLocalVariable
        String[] strings = {","};
        // Spaces are removed before splitting on commas, so an f_gnum of "a, b" yields a and b,
        // and a lookup of b matches exactly.
        this.gnumList = StringsKt.split(items, strings, false, 0);
      }
      //noinspection SuspiciousMethodCalls
      return this.gnumList != null && this.gnumList.contains(gnum);
    }
  }

  public final void parseConfig(String content) {
    Intrinsics.checkNotNullParameter(content, "config");

    // Unparseable content falls back to a default bean, so controlBean is never null after this
    // call.
    MTControlBean parse = AppUtils3.parseJsonOrNull(content, MTControlBean.class);
    if (parse == null) {
      parse = new MTControlBean();
    }
    this.controlBean = parse;
    // The old gnum list came from the previous bean's f_gnum and would give stale answers.
    this.gnumList = null;
  }
}
