/*
 * Holds the data gathered for one ANR report: strings for ground, times, summary, log, ids and
 * activity, string maps for memory, stacks and extra parameters, and a list of LooperMessage
 * records. Every field starts as an empty string or an empty collection, so a fresh bean has no
 * null field. Each getter returns the field itself, and each setter replaces it without any check.
 */
package com.renvozo.library.appcia.crash.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public final class MTAnrInfoBean {
    private String anr_ground = "";
    private Map<String, String> anr_memory = new HashMap<>();
    private String anr_appstart_time = "";
    private String anr_time = "";
    private Map<String, String> anr_stack_info = new HashMap<>();
    private Map<String, String> anr_other_stack_info = new HashMap<>();
    private String anr_summary = "";
    private String anr_log = "";
    private String variant_id = "";
    private String cia_version = "";
    private Map<String, String> other_params = new HashMap<>();
    private String method_info = "";
    /**
     * other_info alone starts with an initial capacity of 5. That only sizes the table and does
     * not limit how many entries it can hold.
     */
    private Map<String, String> other_info = new HashMap<>(5);
    private String log_id = "";
    /**
     * Holds LooperMessage objects, which that class can recycle into its pool. A message kept here
     * should not also be recycled, because obtain could reuse and reset it.
     */
    private List<LooperMessage> looper_message = new ArrayList<>();
    private String activity = "";

    public final String getAnr_ground() {
        return this.anr_ground;
    }

    public final void setAnr_ground(String anr_ground) {
        this.anr_ground = anr_ground;
    }

    /**
     * The collection getters hand out the live map or list, so entries added through them land in
     * this bean.
     */
    public final Map<String, String> getAnr_memory() {
        return this.anr_memory;
    }

    /**
     * A setter may store null, after which the matching getter returns null rather than an empty
     * map.
     */
    public final void setAnr_memory(Map<String, String> anr_memory) {
        this.anr_memory = anr_memory;
    }

    public final String getAnr_appstart_time() {
        return this.anr_appstart_time;
    }

    public final void setAnr_appstart_time(String anr_appstart_time) {
        this.anr_appstart_time = anr_appstart_time;
    }

    public final String getAnr_time() {
        return this.anr_time;
    }

    public final void setAnr_time(String anr_time) {
        this.anr_time = anr_time;
    }

    public final Map<String, String> getAnr_stack_info() {
        return this.anr_stack_info;
    }

    public final void setAnr_stack_info(Map<String, String> anr_stack_info) {
        this.anr_stack_info = anr_stack_info;
    }

    public final Map<String, String> getAnr_other_stack_info() {
        return this.anr_other_stack_info;
    }

    public final void setAnr_other_stack_info(Map<String, String> anr_other_stack_info) {
        this.anr_other_stack_info = anr_other_stack_info;
    }

    public final String getAnr_summary() {
        return this.anr_summary;
    }

    public final void setAnr_summary(String anr_summary) {
        this.anr_summary = anr_summary;
    }

    public final String getAnr_log() {
        return this.anr_log;
    }

    public final void setAnr_log(String anr_log) {
        this.anr_log = anr_log;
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

    public final String getMethod_info() {
        return this.method_info;
    }

    public final void setMethod_info(String method_info) {
        this.method_info = method_info;
    }

    public final Map<String, String> getOther_info() {
        return this.other_info;
    }

    public final void setOther_info(Map<String, String> other_info) {
        this.other_info = other_info;
    }

    public final String getLog_id() {
        return this.log_id;
    }

    public final void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public final List<LooperMessage> getLooper_message() {
        return this.looper_message;
    }

    public final void setLooper_message(List<LooperMessage> looper_message) {
        this.looper_message = looper_message;
    }

    public final String getActivity() {
        return this.activity;
    }

    public final void setActivity(String activity) {
        this.activity = activity;
    }
}
