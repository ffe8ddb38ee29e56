/*
 * Base of every api: holds the request url, a params map that buildKey encrypts into a single key,
 * and an extras map sent beside it; subclasses supply getId and the sending. Both maps are created
 * on first use, so getParams and getExtras never return null and hand out the live map.
 */
package com.milera.base.api;

import com.milera.inkstone.thread.Threads;
import com.milera.base.encrypt.EncryptManager;
import com.milera.base.lang.Objects;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseApi {
    private final String url;

    private Map<String, Object> params;
    private Map<String, Object> extras; //addon params, no need to encrypt

    /**
     * When true, DefaultPostApi sends a multipart body instead of a url-encoded form.
     */
    private boolean multipart;

    public BaseApi(final String url) {
        Objects.requireNotNull(url);
        this.url = url;
    }
    
    public abstract Object getId();

    public boolean isMultipart() {
        return multipart;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    /**
     * The host (scheme://host[:port]) that serves the older api instead of each url's own; null
     * keeps the urls as written. Tests and the start command point it at this machine.
     */
    public static String hostOverride;

    public String getUrl() {
        if (hostOverride == null) {
            return url;
        }
        // The regex removes a leading http or https scheme and host, keeping path and query; a url
        // without that prefix is appended whole.
        return hostOverride + url.replaceFirst("^https?://[^/]+", "");
    }

    public BaseApi setParams(final Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public BaseApi putParam(final String key, final Object value) {
        fixNullParams();
        params.put(key, value);
        return this;
    }

    private void fixNullParams() {
        if (this.params == null) {
            this.params = new HashMap<String, Object>();
        }
    }

    public Map<String, Object> getParams() {
        fixNullParams();

        return this.params;
    }

    private void fixNullExtras() {
        if (this.extras == null) {
            this.extras = new HashMap<String, Object>();
        }
    }

    public Map<String, Object> getExtras() {
        fixNullExtras();

        return this.extras;
    }

    public BaseApi setExtras(final Map<String, Object> extras) {
        this.extras = extras;
        return this;
    }

    public BaseApi putExtra(final String key, final Object value) {
        fixNullExtras();
        this.extras.put(key, value);
        return this;
    }

    /**
     * Encrypts the params as they are now, so every putParam must come before it; it must not run
     * on the UI thread.
     */
    public String buildKey() {
        Threads.mustNotUi();

        return EncryptManager.getInstance().encrypt(getParams());
    }

}
