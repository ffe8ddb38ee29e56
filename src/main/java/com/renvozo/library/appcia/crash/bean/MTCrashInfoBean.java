/*
 * Holds the data for one crash report: a CrashTypeEnum, strings for ground, times, summary, log
 * and ids, string maps for memory, stacks and extra parameters, a memory record, a native leak
 * list and a list of MtJavaLeakBean. The constructor fills the string and map fields with empty
 * values and sets crash_type to UNKNOWN. It leaves memoryInfo, nativeLeak and hprofInfo null and
 * memory_flag at 0. Getters return the stored objects themselves, and setters replace them without
 * checks.
 */
package com.renvozo.library.appcia.crash.bean;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public final class MTCrashInfoBean {
    /**
     * Fields have no initialisers and get their starting values in the constructor at the end of
     * the class. A new field needs a line there or it starts null.
     */
    private CrashTypeEnum crash_type;
    private MtMemoryRecord memoryInfo;
    /**
     * nativeLeak and hprofInfo stay null until set, unlike the maps, so readers of them must
     * handle null.
     */
    private List<MtNativeLeakBean> nativeLeak;
    private List<MtJavaLeakBean> hprofInfo;
    private String crash_ground;
    private Map<String, String> crash_memory;
    private String crash_appstart_time;
    private String crash_time;
    private Map<String, String> crash_stack_info;
    private Map<String, String> crash_other_stack_info;
    private String crash_summary;
    private String crash_log;
    private String variant_id;
    private String cia_version;
    private Map<String, String> other_params;
    private String build_id;
    private String log_id;
    private Map<String, String> other_info;
    private String activity;
    private int memory_flag;

    public final CrashTypeEnum getCrash_type() {
        return this.crash_type;
    }

    /**
     * Accepts any constant, including ones CrashTypeEnum.fromType never returns, such as JAVA_OOM,
     * NATIVE_OOM or VULKAN.
     */
    public final void setCrash_type(CrashTypeEnum crash_type) {
        this.crash_type = crash_type;
    }

    public final String getCrash_ground() {
        return this.crash_ground;
    }

    public final void setCrash_ground(String crash_ground) {
        this.crash_ground = crash_ground;
    }

    /**
     * Returns the live map, so puts through it change this bean. The same holds for the other map
     * getters.
     */
    public final Map<String, String> getCrash_memory() {
        return this.crash_memory;
    }

    public final void setCrash_memory(Map<String, String> crash_memory) {
        this.crash_memory = crash_memory;
    }

    public final String getCrash_appstart_time() {
        return this.crash_appstart_time;
    }

    public final void setCrash_appstart_time(String crash_appstart_time) {
        this.crash_appstart_time = crash_appstart_time;
    }

    public final String getCrash_time() {
        return this.crash_time;
    }

    public final void setCrash_time(String crash_time) {
        this.crash_time = crash_time;
    }

    public final Map<String, String> getCrash_stack_info() {
        return this.crash_stack_info;
    }

    public final void setCrash_stack_info(Map<String, String> crash_stack_info) {
        this.crash_stack_info = crash_stack_info;
    }

    public final Map<String, String> getCrash_other_stack_info() {
        return this.crash_other_stack_info;
    }

    public final void setCrash_other_stack_info(Map<String, String> crash_other_stack_info) {
        this.crash_other_stack_info = crash_other_stack_info;
    }

    public final String getCrash_summary() {
        return this.crash_summary;
    }

    public final void setCrash_summary(String crash_summary) {
        this.crash_summary = crash_summary;
    }

    public final String getCrash_log() {
        return this.crash_log;
    }

    public final void setCrash_log(String crash_log) {
        this.crash_log = crash_log;
    }

    public final String getVariant_id() {
        return this.variant_id;
    }

    public final void setVariant_id(String variant_id) {
        this.variant_id = variant_id;
    }

    public final String getCia_version() {
        return this.cia_version;
    }

    public final void setCia_version(String cia_version) {
        this.cia_version = cia_version;
    }

    public final Map<String, String> getOther_params() {
        return this.other_params;
    }

    public final void setOther_params(Map<String, String> other_params) {
        this.other_params = other_params;
    }

    public final String getBuild_id() {
        return this.build_id;
    }

    public final void setBuild_id(String build_id) {
        this.build_id = build_id;
    }

    public final String getLog_id() {
        return this.log_id;
    }

    public final void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public final Map<String, String> getOther_info() {
        return this.other_info;
    }

    public final void setOther_info(Map<String, String> other_info) {
        this.other_info = other_info;
    }

    public final String getActivity() {
        return this.activity;
    }

    public final void setActivity(String activity) {
        this.activity = activity;
    }

    /**
     * Returns null until setMemoryInfo is called, because the constructor does not assign it.
     */
    public final MtMemoryRecord getMemoryInfo() {
        return this.memoryInfo;
    }

    public final void setMemoryInfo(MtMemoryRecord memoryInfo) {
        this.memoryInfo = memoryInfo;
    }

    public final int getMemory_flag() {
        return this.memory_flag;
    }

    public final void setMemory_flag(int memory_flag) {
        this.memory_flag = memory_flag;
    }

    public final List<MtNativeLeakBean> getNativeLeak() {
        return this.nativeLeak;
    }

    public final void setNativeLeak(List<MtNativeLeakBean> nativeLeak) {
        this.nativeLeak = nativeLeak;
    }

    public final List<MtJavaLeakBean> getHprofInfo() {
        return this.hprofInfo;
    }

    public final void setHprofInfo(List<MtJavaLeakBean> hprofInfo) {
        this.hprofInfo = hprofInfo;
    }

    public MTCrashInfoBean() {
        // UNKNOWN is also what CrashTypeEnum.fromType yields for an unrecognised string, so an
        // unset type and an unmatched one look the same.
        this.crash_type = CrashTypeEnum.UNKNOWN;
        this.crash_ground = "";
        this.crash_memory = new HashMap<>();
        this.crash_appstart_time = "";
        this.crash_time = "";
        this.crash_stack_info = new HashMap<>();
        this.crash_other_stack_info = new HashMap<>();
        this.crash_summary = "";
        this.crash_log = "";
        this.variant_id = "";
        this.cia_version = "";
        this.other_params = new HashMap<>();
        this.build_id = "";
        this.log_id = "";
        // other_info alone gets an initial capacity of 5, which sizes the table without capping
        // its entries.
        this.other_info = new HashMap<>(5);
        this.activity = "";
    }
}
