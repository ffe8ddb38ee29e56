/*
 * Holds the data for one error report: a source string, strings for ground, times, summary, log,
 * ids and activity, and string maps for memory, stack and extra parameters. The constructor sets
 * every string to empty and every map to a new HashMap, so a fresh bean has no null field. Getters
 * return the stored objects, and setters replace them without checks.
 */
package com.renvozo.library.appcia.crash.bean;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class MTErrorInfoBean {
    /**
     * Fields have no initialisers and get their starting values in the constructor at the end. An
     * added field needs a line there or it starts null.
     */
    private String error_source;
    private String error_ground;
    private Map<String, String> error_memory;
    private String error_appstart_time;
    private String error_time;
    /**
     * Unlike MTCrashInfoBean, this bean has no second stack map, no other_info and no type field.
     * error_source is the only field it does not share with that bean.
     */
    private Map<String, String> error_stack_info;
    private String error_summary;
    private String error_log;
    private String variant_id;
    private String cia_version;
    private Map<String, String> other_params;
    private String log_id;
    private String activity;

    public final String getError_source() {
        return this.error_source;
    }

    public final void setError_source(String error_source) {
        this.error_source = error_source;
    }

    public final String getError_ground() {
        return this.error_ground;
    }

    public final void setError_ground(String error_ground) {
        this.error_ground = error_ground;
    }

    /**
     * The map getters return the live HashMap, so callers can add entries in place.
     */
    public final Map<String, String> getError_memory() {
        return this.error_memory;
    }

    /**
     * Passing null stores null, and later callers of the getter then get null instead of an empty
     * map.
     */
    public final void setError_memory(Map<String, String> error_memory) {
        this.error_memory = error_memory;
    }

    public final String getError_appstart_time() {
        return this.error_appstart_time;
    }

    public final void setError_appstart_time(String error_appstart_time) {
        this.error_appstart_time = error_appstart_time;
    }

    public final String getError_time() {
        return this.error_time;
    }

    public final void setError_time(String error_time) {
        this.error_time = error_time;
    }

    public final Map<String, String> getError_stack_info() {
        return this.error_stack_info;
    }

    public final void setError_stack_info(Map<String, String> error_stack_info) {
        this.error_stack_info = error_stack_info;
    }

    public final String getError_summary() {
        return this.error_summary;
    }

    public final void setError_summary(String error_summary) {
        this.error_summary = error_summary;
    }

    public final String getError_log() {
        return this.error_log;
    }

    public final void setError_log(String error_log) {
        this.error_log = error_log;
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

    public final String getLog_id() {
        return this.log_id;
    }

    public final void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public final String getActivity() {
        return this.activity;
    }

    public final void setActivity(String activity) {
        this.activity = activity;
    }

    public MTErrorInfoBean() {
        this.error_source = "";
        this.error_ground = "";
        this.error_memory = new HashMap<>();
        this.error_appstart_time = "";
        this.error_time = "";
        this.error_stack_info = new HashMap<>();
        this.error_summary = "";
        this.error_log = "";
        this.variant_id = "";
        this.cia_version = "";
        this.other_params = new HashMap<>();
        this.log_id = "";
        this.activity = "";
    }
}
