/*
 * Describes a web page by id and URL and carries a map of SPM parameters; two entities count as
 * the same page when their non-empty URLs match, regardless of page id.
 */
package com.renvozo.dacommon.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class WebPageEntity {
    private final HashMap<String, String> params;
    private final String pageId;
    private final String url;

    public WebPageEntity(String pageId, String url) {
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(url, "url");
        this.pageId = pageId;
        this.url = url;
        this.params = new HashMap<>();
    }

    // 拷贝参数
    public final void clone(HashMap<String, String> params) {
        Intrinsics.checkNotNullParameter(params, "params");
        if (!params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.params.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public final boolean equal(WebPageEntity webPageEntity) {
        Intrinsics.checkNotNullParameter(webPageEntity, "webPage");
        String otherUrl = webPageEntity.url;
        // An empty or null URL on the other side always gives false, even when both URLs are
        // empty.
        return (TextUtils.isEmpty(otherUrl) ^ true ? Intrinsics.areEqual(url, otherUrl) : false);
    }

    public final boolean equal(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        if (!TextUtils.isEmpty(url)) {
            return Intrinsics.areEqual(this.url, url);
        }
        return false;
    }

    /**
     * Returns the entity's own map, so changes made by the caller show up in later reads.
     */
    public final HashMap<String, String> fetchSpmParams() {
        return this.params;
    }

    public final String getPageId() {
        return this.pageId;
    }

    public final String getUrl() {
        return this.url;
    }
}
