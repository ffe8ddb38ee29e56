/*
 * Builds and rewrites URL strings: appends a map of parameters as a query string and swaps a URL's
 * host or port by text replacement.
 */
package com.milera.community.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.net.URL;
import java.util.Map;

public class URLUtil {

    private static Gson sGson = new Gson();

    public static String appendParams(String url, Map<String, Object> params) {
        if (params != null && params.size() > 0) {
            String paramStr = paramToString(params);
            int idx = url.indexOf('?');
            if (idx == -1) {
                url += "?" + paramStr;
            } else {
                if (idx == url.length() - 1) {
                    url += paramStr;
                } else if (url.endsWith("&")) {
                    url += paramStr;
                } else {
                    url += "&" + paramStr;
                }
            }
        }
        return url;
    }

    public static String paramToString(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Keys and values go in as they are, with no escaping; strings are used directly, null
            // becomes empty and other objects become Gson JSON text.
            sb.append("&" + entry.getKey() + "=" + toJson(entry.getValue()));
        }
        String result = sb.toString();
        return result.substring("&".length()); // 把最前面多拼接的第一次 & 去掉
    }

    private static String toJson(Object value) {
        if (value == null) {
            return "";
        }

        if (value instanceof CharSequence) {
            return value.toString();
        }

        return sGson.toJson(value);
    }


    public static String replaceHostWith(String originUrl, String host) {
        return replaceHostAndPort(originUrl, host, -1);
    }

    public static String replaceHostAndPort(String originUrl, String host, int newPort) {
        try {
            URL url = new URL(originUrl);
            String originHost = url.getHost();
            int oldPort = url.getPort();
            String newUrl = originUrl;
            if (newPort != -1) {
                if (oldPort == -1) {
                    newUrl = originUrl.replaceFirst(originHost, originHost + ":" + newPort);
                } else {
                    newUrl = originUrl.replaceFirst(":" + oldPort, ":" + newPort);
                }
            }
            if (!TextUtils.isEmpty(host)) {
                newUrl = newUrl.replaceFirst(originHost, host);
            }
            return newUrl;
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return originUrl;
    }
}
