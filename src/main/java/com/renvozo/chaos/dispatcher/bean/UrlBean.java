/*
 * Keeps one dispatch URL with its prefix, a time-to-live and the millisecond time it was last
 * refreshed, and decides from these whether it has expired. Companion.parse builds an entry from a
 * JSONObject, trimming and checking the URL and stamping it with the current clock. isOutOfDate
 * then compares that stamp plus the ttl against the current time, and toString reports the result.
 */
package com.renvozo.chaos.dispatcher.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.log.ChaosLog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.Serializable;
import java.net.URI;

import org.json.JSONObject;

@Keep
public final class UrlBean implements Serializable {

    //存储的url
    private String url;
    //url之前的前缀
    private String url_prefix;
    /**
     * Lifetime in seconds: isOutOfDate multiplies it by 1000 before adding it to the millisecond
     * stamp.
     */
    private int ttl;
    //url上次更新时间
    @Nullable
    private String updateTime;

    private static final String FIELD_URL = "url";
    private static final String FIELD_TTL = "ttl";
    private static final String FIELD_URL_PREFIX = "url_prefix";

    public static final Companion Companion = new Companion(null);

    /** The companion's parse, as Kotlin callers reach it (@JvmStatic). */
    public static UrlBean parse(JSONObject jsonObject) {
        return Companion.parse(jsonObject);
    }

    public UrlBean() {
    }

    public UrlBean(String url, int ttl, String urlPrefix, String updateTime) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(urlPrefix, "urlPrefix");
        Intrinsics.checkNotNullParameter(updateTime, "updateTime");
        this.url = url;
        this.ttl = ttl;
        this.url_prefix = urlPrefix;
        this.updateTime = updateTime;
    }

    public final int getTtl() {
        return this.ttl;
    }

    public final String getUpdateTime() {
        return this.updateTime;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getUrl_prefix() {
        return this.url_prefix;
    }

    /**
     * Reads updateTime as decimal milliseconds, treating a missing value as 0, and reports true
     * once stamp + ttl*1000 is earlier than now. Example: stamp 1000000 and ttl 60 give a limit of
     * 1060000, so a clock of 1070000 returns true and 1050000 returns false. A stamp that is not a
     * plain number makes Long.parseLong throw NumberFormatException, here and in toString.
     */
    public final boolean isOutOfDate() {
        long parseLong;
        String str = this.updateTime;
        if (str != null) {
            if (str != null) {
                parseLong = Long.parseLong(str);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            parseLong = 0;
        }
        return parseLong + ((long) (this.ttl * 1000)) < System.currentTimeMillis();
    }

    public final void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public final void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setUrl_prefix(String url_prefix) {
        this.url_prefix = url_prefix;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("url = ");
        sb.append(this.url);
        sb.append(" , ttl = ");
        sb.append(this.ttl);
        sb.append(" ");
        sb.append(" , updateTime = ");
        sb.append(this.updateTime);
        sb.append(" , outOfDate ");
        sb.append(isOutOfDate());
        sb.append(" , url_prefix ");
        sb.append(this.url_prefix);
        return sb.toString();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final UrlBean parse(JSONObject jSONObject) {
            Intrinsics.checkNotNullParameter(jSONObject, "jsonObject");
            // optString returns an empty string for a missing key; the trimmed text must pass
            // URI.create, and any exception while building the entry is logged and turns into a
            // null result instead of propagating.
            String optString = jSONObject.optString(UrlBean.FIELD_URL);
            if (optString != null) {
                String trim = StringsKt.trim(optString).toString();
                try {
                    URI.create(trim);
                    int optInt = jSONObject.optInt(UrlBean.FIELD_TTL);
                    String optString2 = jSONObject.optString(UrlBean.FIELD_URL_PREFIX);
                    Intrinsics.checkNotNullExpressionValue(optString2, "jsonObject.optString(FIELD_URL_PREFIX)");
                    // The refresh stamp is the parse time, so a new entry counts as fresh for ttl
                    // seconds from now; a missing ttl reads as 0 and the entry expires as soon as
                    // the clock moves on.
                    return new UrlBean(trim, optInt, optString2, String.valueOf(System.currentTimeMillis()));
                } catch (Throwable e) {
                    String message = "parse gslb result error:" + e.getMessage();
                    ChaosLog.logger.e("ChaosDispatch", message);
                    return null;
                }
            } else {
                return null;
            }
        }

        private Companion() {
        }
    }
}
