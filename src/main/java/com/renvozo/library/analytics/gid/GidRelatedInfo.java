/*
 * Stores three millisecond timestamps along with a state and an HTTP code, exposed through plain
 * getters and setters. toString renders each timestamp as a local date-time string, so only the
 * debug text is formatted while the stored values stay raw longs.
 */
package com.renvozo.library.analytics.gid;

import androidx.annotation.Keep;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * GID相关信息
 */
@Keep
public class GidRelatedInfo {
    /**
     * All timestamps default to 0, which formats as the epoch instant in the device's default time
     * zone.
     */
    private long lastTime;
    private long firstTime;
    private long requestTime;
    private int state;
    private int httpCode;

    private String getFormattedFirstTime() {
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe class. The pattern
        // uses 24-hour time; for example, 0 in UTC gives 1970-01-01 00:00:00.
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(firstTime));
    }

    private String getFormattedLastTime() {
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(lastTime));
    }

    private String getFormattedRequestTime() {
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(requestTime));
    }

    public long getFirstTime() {
        return firstTime;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public long getLastTime() {
        return lastTime;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public int getState() {
        return state;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setState(int state) {
        this.state = state;
    }


    @Override
    public String toString() {
        return "GidRelatedInfo{" +
                "firstTime=" + getFormattedFirstTime() +
                ", lastTime=" + getFormattedLastTime() +
                ", requestTime=" + getFormattedRequestTime() +
                ", state=" + state +
                ", httpCode=" + httpCode +
                '}';
    }

}
