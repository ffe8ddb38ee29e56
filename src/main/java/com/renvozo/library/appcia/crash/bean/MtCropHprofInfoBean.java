/*
 * Holds a log_id, a long crash_time and a url, all three supplied by the only constructor and
 * replaceable through setters.
 */
package com.renvozo.library.appcia.crash.bean;

import androidx.annotation.Keep;

@Keep
public final class MtCropHprofInfoBean {
    private String log_id;
    private long crash_time;
    private String url;

    public final String getLog_id() {
        return this.log_id;
    }

    public final void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public final long getCrash_time() {
        return this.crash_time;
    }

    public final void setCrash_time(long crash_time) {
        this.crash_time = crash_time;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * There is no no-argument constructor, so every instance is built with all three values given.
     * The strings may still be null.
     */
    public MtCropHprofInfoBean(String log_id, long crash_time, String url) {
        this.log_id = log_id;
        this.crash_time = crash_time;
        this.url = url;
    }
}
